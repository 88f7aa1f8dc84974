/*
 * Ends the held BankActivity with a result code chosen by which ActionCallback side fired:
 * RESULT_OK for the right click, 101 for the left.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Activity;

import com.bravilia.qianbao.util.ActionCallback;

final class BankResultCallback implements ActionCallback {
    final BankActivity bankActivity;

    BankResultCallback(BankActivity bankActivity) {
        this.bankActivity = bankActivity;
    }

    @Override
    public final void onRightClick() {
        bankActivity.setResult(Activity.RESULT_OK);
        bankActivity.finish();
    }

    @Override
    public final void onLeftClick() {
        // WalletTackinActivity, which opens BankActivity for a result, does nothing for codes
        // other than RESULT_OK.
        bankActivity.setResult(101);
        bankActivity.finish();
    }
}
