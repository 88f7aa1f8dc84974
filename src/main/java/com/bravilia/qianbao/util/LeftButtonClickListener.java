/*
 * Click listener for a dialog's left button: it dismisses the dialog first, then calls onLeftClick
 * when a callback was given; with a null callback it only dismisses.
 */
package com.bravilia.qianbao.util;

import android.app.Dialog;
import android.view.View;

final class LeftButtonClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ActionCallback callback;

    LeftButtonClickListener(Dialog dialog, ActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onLeftClick();
        }
    }
}
