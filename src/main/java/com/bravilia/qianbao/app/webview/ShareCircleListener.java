/*
 * Click listener for the share dialog's moments option. It dismisses the dialog, then asks
 * SquareWebActivity to share the page with toCircle set to true.
 */
package com.bravilia.qianbao.app.webview;

import android.app.Dialog;
import android.view.View;

final class ShareCircleListener implements View.OnClickListener {

    final SquareWebActivity activity;
    private final Dialog dialog;

    ShareCircleListener(SquareWebActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.shareWebpage(true);
    }
}
