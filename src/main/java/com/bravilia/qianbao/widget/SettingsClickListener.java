/*
 * Opens system settings from a LoadingView click, but only while its state is SHOW_FAILURE; in any
 * other state the click does nothing.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
  final LoadingView loadingView;
  private final Context context;

  SettingsClickListener(LoadingView loadingView, Context context) {
    this.loadingView = loadingView;
    this.context = context;
  }

  @Override
  public final void onClick(View v) {
    if (loadingView.state == LoadingState.SHOW_FAILURE) {
      // Above API 10 it opens the general Settings screen; API 10 and older go to the wireless
      // settings screen.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
      } else {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
      }
    }
  }
}
