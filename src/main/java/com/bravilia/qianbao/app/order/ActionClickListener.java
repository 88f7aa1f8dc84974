/*
 * Click handler that makes the order-detail screen load its detail again for the shopping id it
 * currently holds.
 */
package com.bravilia.qianbao.app.order;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    ActionClickListener(final OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // reload the order detail
        activity.loadOrderDetail(activity.shoppingId);
    }
}
