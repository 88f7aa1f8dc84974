/*
 * Click listener that finishes the PayHistoryActivity passed to its constructor, so any view it is
 * set on acts as a back control.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

final class PayHistoryBackListener implements View.OnClickListener {
    final PayHistoryActivity payHistoryActivity;

    PayHistoryBackListener(PayHistoryActivity payHistoryActivity) {
        this.payHistoryActivity = payHistoryActivity;
    }

    @Override
    public final void onClick(View v) {
        payHistoryActivity.finish();
    }
}
