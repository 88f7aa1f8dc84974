package com.bravilia.qianbao.app.wallet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravilia.qianbao.app.countdown.BitmapCache;
import com.bravilia.qianbao.widget.IconTitleToast;

/**
 * Decodes and compresses the image off the UI thread, then hands the bitmap to the UI thread for
 * display.
 */
final class ImageSendTask implements Runnable {
    final SendImageActivity activity;
    private final String imagePath;
    private final String caption;

    ImageSendTask(SendImageActivity activity, String imagePath, String caption) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.caption = caption;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = BitmapCache.compressBitmap(
                    BitmapFactory.decodeFile(this.imagePath),
                    this.imagePath, this.caption);
            // A null bitmap gives no UI update and no toast, so the loading dialog is not
            // dismissed on that path.
            if (bitmap != null) {
                this.activity.runOnUiThread(new ImageUiUpdater(this, this.caption, bitmap));
            }
        } catch (Exception e) {
            System.gc();
            System.gc();
            System.gc();
            // This shows a toast from the worker thread.
            IconTitleToast.makeText(this.activity.context, "发送图片失败", 1).show();
            e.printStackTrace();
        }
    }
}
