/*
 * Click listener that opens the system location-source settings in a new task. When no activity
 * handles that action it falls back to the general settings screen. It dismisses the dialog
 * afterwards either way.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class LocationSettingsClickListener implements View.OnClickListener {

    private final Activity activity;
    private final Dialog dialog;

    LocationSettingsClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        Context context = activity;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The NEW_TASK flag stays on the intent and is reused for the fallback.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // fall back to the general settings screen
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                // A failure of the fallback is swallowed so that the dismiss below still runs.
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        dialog.dismiss();
    }
}
