package com.bravilia.qianbao.util;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses its dialog only while it is still showing, so a repeated or late
 * click does nothing.
 */
final class DismissIfShowingListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissIfShowingListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
