/*
 * Click listener that dismisses its dialog if still showing, then asks the CameraPicker singleton
 * to launch the camera, whose result returns to the activity with request code 103.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class PhotoCaptureClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    PhotoCaptureClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        CameraPicker.getInstance().capture(activity);
    }
}
