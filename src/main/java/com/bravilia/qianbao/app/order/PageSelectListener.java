/*
 * Keeps the order-detail page indicator in step with the pager by setting its current page on each
 * selection; scroll events are ignored.
 */
package com.bravilia.qianbao.app.order;

import android.support.v4.view.ViewPager;

final class PageSelectListener implements ViewPager.OnPageChangeListener {
    final OrderDetailActivity activity;

    PageSelectListener(final OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
        // The indicator may be null, and then selection changes nothing.
        if (activity.pageIndicator != null) {
            activity.pageIndicator.setCurrentPage(position);
        }
    }
}
