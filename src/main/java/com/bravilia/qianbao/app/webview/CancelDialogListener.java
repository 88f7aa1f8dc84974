/*
 * Click listener for the share dialog's cancel option. It only dismisses the dialog it was given
 * and does nothing to SquareWebActivity.
 */
package com.bravilia.qianbao.app.webview;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {

    final SquareWebActivity activity;
    private final Dialog dialog;

    CancelDialogListener(SquareWebActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
