/*
 * Downloads an upgrade APK into a file and shows its progress in a dialog's progress bar, percent
 * label and button. UpgradeUtils.startDownload creates it and disables the button. onStart resets
 * the widgets, onProgress updates them, and onSuccess or onFailure ends in showResult, which
 * re-enables the button as either an install or a retry action. Each callback first checks that
 * the dialog is still showing. Once the dialog is closed, the callbacks cancel this context's
 * requests instead of touching the widgets.
 */
package com.bravilia.qianbao.app;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.model.UpdateInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RangeFileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

final class ApkDownloadHandler
    extends RangeFileAsyncHttpResponseHandler {
    ApkDownloadHandler(File file, Dialog downloadDialog, Context ctx, ProgressBar bar, TextView textView, Button btn, UpdateInfo info)
    {
      super(file);
      dialog = downloadDialog;
      context = ctx;
      progressBar = bar;
      progressText = textView;
      button = btn;
      upgradeInfo = info;
      
    }
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final Button button;
    private final Dialog dialog;
    private final UpdateInfo upgradeInfo;
    private final Context context;
    /**
     * Last percent drawn, so repeated progress events with the same value skip redrawing.
     */
    int lastPercent = 0;
    
    /**
     * Code 100 means a finished download and wires the button to install the file. Any other code
     * deletes the partial file and wires the button to start a new download with the same widgets.
     */
    private void showResult(int code, File file)
    {
      if(code ==  100){
        button.setText("开始安装");
        button.setOnClickListener(new ApkInstallClickListener(this, file, context));
      }else{
          if(file != null&&file.exists()){
              file.delete();
          }
          button.setText("重新下载");
          button.setOnClickListener(new ApkRetryClickListener(this,context,dialog,progressText,progressBar,button,upgradeInfo));
      }
      this.button.setEnabled(true);
    }
    
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable error, final File response)
    {
      if ((this.dialog != null) && (this.dialog.isShowing()))
      {
        // 0 selects the retry branch of showResult.
        showResult(0, response);
      }
      else
        HttpClient.cancelRequests(context);
    }
    
    @Override
    public final void onProgress(int bytesWritten, int totalSize)
    {
      super.onProgress(bytesWritten, totalSize);
      // Multiplying by 100L keeps the product in long, so large byte counts do not overflow int;
      // for example, 5,000,000 of 20,000,000 bytes gives 25.
      int percent = (int) (bytesWritten * 100L / totalSize);
      if ((this.dialog != null) && (this.dialog.isShowing()))
      {
        // A zero percent is not drawn here, since onStart already shows 0%.
        if ((percent > 0) && (this.lastPercent != percent))
        {
          this.lastPercent = percent;
          this.progressBar.setProgress(percent);
          this.progressText.setText(percent + "%");
        }
      }
      else
        HttpClient.cancelRequests(this.context);
    }
    
    @Override
    public final void onStart()
    {
      super.onStart();
      this.progressBar.setProgress(0);
      this.progressText.setText("0%");
      this.button.setText("正在下载");
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, File file)
    {
      if ((this.dialog != null) && (this.dialog.isShowing()))
      {
        this.progressBar.setProgress(100);
        this.progressText.setText("100%");
        // Passing 100 makes showResult offer installation.
        showResult(100, file);
      }
      else
        HttpClient.cancelRequests(this.context);
    }
}
