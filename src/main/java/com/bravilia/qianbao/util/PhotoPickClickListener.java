/*
 * Click listener that dismisses its dialog if still showing, then launches the gallery picker
 * through the static CameraPicker.pickImage, which returns with request code 102.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class PhotoPickClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    PhotoPickClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        CameraPicker.pickImage(activity);
    }
}
