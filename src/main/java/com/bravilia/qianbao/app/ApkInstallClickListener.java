/*
 * Click listener that hands the downloaded APK file to the system installer.
 */
package com.bravilia.qianbao.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class ApkInstallClickListener implements View.OnClickListener
{

  private final File apkFile;
  private final Context context;
  ApkInstallClickListener(ApkDownloadHandler downloadHandler,  File file, Context context)
  {
    this.downloadHandler = downloadHandler;
    this.apkFile = file;
    this.context = context;
  }
  
  final ApkDownloadHandler downloadHandler;
  
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // ACTION_VIEW with a file Uri and the APK MIME type lets the package installer open the file.
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
}
