/*
 * Handles the buttons of the upgrade confirmation dialog. The left button does nothing. The right
 * button opens a download progress dialog and starts fetching the APK into it. The update's
 * forceUpdate flag decides whether that progress dialog can be dismissed.
 */
package com.bravilia.qianbao.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.UpdateInfo;
import com.bravilia.qianbao.util.ActionCallback;

/**
 * 软件版本升级选项中选择确定的回调
 */
final class UpgradeConfirmCallback implements ActionCallback {

    private final Context context;
    private final UpdateInfo upgradeInfo;
    
    UpgradeConfirmCallback(Context context, UpdateInfo upgradeInfo) {
        this.context = context;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void onLeftClick() {
        // NO-OP
    }

    /**
     * 执行操作
     */
    @Override
    public void onRightClick() {
        // 显示下载提示
        Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        // The download_progress layout must provide progressText, progressBar1, btn and title
        // views. The first three are handed to the download handler.
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.download_progress, null);
        final TextView progressText = (TextView) root.findViewById(R.id.progressText);
        final ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
        final Button button = (Button) root.findViewById(R.id.btn);
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText("正在下载云舍"+upgradeInfo.apkNextVersion+"版本安装包");
        dialog.setContentView(root);
        // A minimum width far above any screen makes the content take the widest width the dialog
        // window allows.
        root.setMinimumWidth(10000);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A forced update makes the dialog ignore back presses and outside taps. If the dialog is
        // closed, ApkDownloadHandler cancels the download.
        dialog.setCancelable(!upgradeInfo.forceUpdate);
        dialog.setCanceledOnTouchOutside(!upgradeInfo.forceUpdate);
        lp.gravity = Gravity.CENTER_VERTICAL;
        dialog.onWindowAttributesChanged(lp);
        // The dialog is shown before the download starts, because each handler callback updates
        // widgets only while the dialog is showing.
        dialog.show();
        UpgradeUtils.startDownload(context, dialog, progressText, progressBar, button, upgradeInfo);
    }
}
