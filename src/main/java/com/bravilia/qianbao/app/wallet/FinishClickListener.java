/*
 * Click listener that closes the password activity by calling its finish on each tap.
 */
package com.bravilia.qianbao.app.wallet;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final WalletAlterPassword activity;

    FinishClickListener(WalletAlterPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
