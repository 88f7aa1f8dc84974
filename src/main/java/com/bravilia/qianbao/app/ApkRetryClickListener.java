/*
 * Click listener behind the retry button. It starts the same download again through
 * UpgradeUtils.startDownload, reusing the dialog, widgets and update info of the failed attempt.
 */
package com.bravilia.qianbao.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.model.UpdateInfo;

final class ApkRetryClickListener
  implements View.OnClickListener
{
  final ApkDownloadHandler downloadHandler;
  private final Context context;
  private final Dialog dialog;
  private final TextView progressText;
  private final ProgressBar progressBar;
  private final Button button;
  private final UpdateInfo  upgradeInfo;
  ApkRetryClickListener(ApkDownloadHandler downloadHandler, Context context,  Dialog dialog, TextView progressText, ProgressBar progressBar,  Button button, UpdateInfo upgradeInfo)
  {
    this.downloadHandler = downloadHandler;
    this.context = context;
    this.dialog = dialog;
    this.progressText = progressText;
    this.progressBar = progressBar;
    this.button = button;
    this.upgradeInfo = upgradeInfo;
  }
  
  @Override
  public final void onClick(View view)
  {
    // startDownload disables the button and builds a fresh ApkDownloadHandler. The retry therefore
    // writes to the same version-named file path, which showResult deleted on failure.
    UpgradeUtils.startDownload(this.context, this.dialog, this.progressText, this.progressBar, this.button, this.upgradeInfo);
  }
}
