/*
 * Click listener that asks the bill activity to load its bills again, through loadBills, on every
 * tap.
 */
package com.bravilia.qianbao.app.wallet;

import android.view.View;

final class BillRefreshListener implements View.OnClickListener {
    final WalletBillActivity activity;

    BillRefreshListener(WalletBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.loadBills();
    }
}
