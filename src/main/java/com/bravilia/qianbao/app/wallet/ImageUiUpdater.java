package com.bravilia.qianbao.app.wallet;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.widget.IconTitleToast;

/**
 * Runs on the UI thread and shows the compressed image as the single contract photo, or a failure
 * toast when there is none.
 */
final class ImageUiUpdater implements Runnable {
    final ImageSendTask task;
    private final String destPath;
    private final Bitmap bitmap;

    ImageUiUpdater(ImageSendTask imageSendTask, String destPath, Bitmap bitmap) {
        this.task = imageSendTask;
        this.destPath = destPath;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.task.activity.dismissLoadingDialog();
        if (bitmap == null) {
            IconTitleToast.makeText(this.task.activity.context, "发送图片失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The activity's imagePath is set to the compressed copy, not to the original file path.
        this.task.activity.imagePath = destPath;
        this.task.activity.reShootingLayout.setVisibility(View.VISIBLE);
        this.task.activity.sendButton.setBackgroundResource(R.drawable.button_click);
        this.task.activity.sendButton.setTextColor(this.task.activity.getResources().getColor(R.color.text2));
        this.task.activity.sendButton.setPadding(17, 0, 17, 0);
        this.task.activity.hintView.setText("合同照片(1/1)");
        this.task.activity.imageView.setImageBitmap(bitmap);
    }
}
