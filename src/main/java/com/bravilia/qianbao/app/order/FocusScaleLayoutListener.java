/*
 * One-shot layout listener: after the first global layout it resizes the order-detail pager, asks
 * for a new layout, then unregisters itself so later layouts don't repeat the work.
 */
package com.bravilia.qianbao.app.order;

import android.os.Build;
import android.view.ViewTreeObserver;

final class FocusScaleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OrderDetailActivity activity;

    FocusScaleLayoutListener(final OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        OrderDetailActivity.setFocusImageViewScale(activity.viewPager);
        activity.viewPager.requestLayout();

        // 移除当前的监听器
        if (Build.VERSION.SDK_INT < 16) {
            // Before API level 16 only this older method name exists.
            activity.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            activity.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
