/*
 * Click listener for a dialog's right button: it dismisses the dialog first, then calls
 * onRightClick when a callback was given; with a null callback it only dismisses.
 */
package com.bravilia.qianbao.util;

import android.app.Dialog;
import android.view.View;

final class RightButtonClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ActionCallback callback;

    RightButtonClickListener(Dialog dialog, ActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onRightClick();
        }
    }
}
