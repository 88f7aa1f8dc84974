/*
 * Provides the entry points for app upgrades: requesting upgrade info from the server, asking the
 * user to confirm, and downloading the APK with progress shown in a dialog. showUpgradeDialog
 * leads through UpgradeConfirmCallback to startDownload, and the retry button calls startDownload
 * again.
 */
package com.bravilia.qianbao.app;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.UpdateInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.StoragePaths;

import java.io.File;

/**
 * 软件版本升级检查
 * 
 */
public final class UpgradeUtils {

    /** 显示升级提示对话框 */
    
    public static void showUpgradeDialog(Context context,  UpdateInfo upgradeInfo) {
        
        // Without info or an APK URL there is nothing to download, so no dialog appears.
        if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.apkUrl)) {
            return;
        }
        String title = context.getString(R.string.common_upgrade_title, upgradeInfo.apkName);
        String okText = context.getString(R.string.common_ok);
        String cancelText = context.getString(R.string.common_cancel);
        // For a forced update the cancel label is null, so the confirm dialog gets no cancel text.
        if(upgradeInfo.forceUpdate){
            cancelText = null;
        }
          DialogHelper.showConfirmDialogOnContext(context, title,
                    upgradeInfo.apkDescription, cancelText, okText,
                    new UpgradeConfirmCallback(context, upgradeInfo), !upgradeInfo.forceUpdate);
        }
         
   public static void requestUpgrade(ResponseHandler responseHandler) {
        // The request carries empty parameters, and its result goes to the caller's handler.
        HttpClient.checkUpgrade(new RequestParams(), responseHandler);
    }
   static void startDownload(Context context, Dialog dialog, final TextView progressText, final ProgressBar progressBar, final Button button, final UpdateInfo info) {
       // getName keeps only the last path segment; for example, version "2.1.0" saves as
       // "2.1.0.apk" in the APK directory.
       String apkFileName = new File(info.apkNextVersion + ".apk").getName();
       File saveFile = new File(StoragePaths.getApkDir()+ File.separator + apkFileName);
       // The button stays disabled until ApkDownloadHandler.showResult re-enables it, which blocks
       // a second download from the same dialog.
       button.setEnabled(false);
       ApkDownloadHandler asyncHttpResponseHandler = new ApkDownloadHandler(saveFile, dialog,context, progressBar, progressText, button, info);
       HttpClient.download(context, info.apkUrl, asyncHttpResponseHandler);
   }

}
