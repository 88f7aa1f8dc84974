/*
 * Click listener that dismisses its dialog and then starts NearBrandActivity from the given
 * activity; DialogHelper attaches it to the GPS dialog's cancel button, so declining GPS still
 * leads to that screen.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.brand.NearBrandActivity;

final class NearBrandClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    NearBrandClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, NearBrandActivity.class);
        activity.startActivity(intent);
    }
}
