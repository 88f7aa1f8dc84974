/*
 * Click listener for the share sheet's friends option: it dismisses, then reports the choice as
 * onLeftClick when a callback was given; with a null callback it only dismisses.
 */
package com.bravilia.qianbao.util;

import android.app.Dialog;
import android.view.View;

final class ShareFriendsClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ActionCallback callback;

    ShareFriendsClickListener(Dialog dialog, ActionCallback callback) {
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
