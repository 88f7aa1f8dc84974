/*
 * Click listener shared by the map chooser's rows: the layout_baidu_map row selects style 1 and
 * the layout_gaode_map row style 2 for MapNavigator. Any click, matched or not, then cancels the
 * dialog.
 */
package com.bravilia.qianbao.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bravilia.qianbao.R;

final class MapChooserClickListener implements View.OnClickListener {
    private final Context context;
    private final String latitude;
    private final String longitude;
    private final Dialog dialog;

    MapChooserClickListener(Context context, String latitude, String longitude, Dialog dialog) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (R.id.layout_baidu_map == id) {
            MapNavigator.openMapNavigation(context, latitude, longitude, 1);
        } else if (R.id.layout_gaode_map == id) {
            MapNavigator.openMapNavigation(context, latitude, longitude, 2);
        }
        // Uses cancel rather than dismiss, so any cancel listener set on the dialog would also
        // fire.
        dialog.cancel();
    }
}
