/*
 * Click handler that closes the order-detail screen it was built with.
 */
package com.bravilia.qianbao.app.order;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    FinishClickListener(final OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
