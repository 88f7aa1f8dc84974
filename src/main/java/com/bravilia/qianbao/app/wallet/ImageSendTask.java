package com.bravilia.qianbao.app.wallet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravilia.qianbao.app.countdown.BitmapCache;

/**
 * Decodes and compresses the image off the UI thread, then hands the bitmap (null on failure) to
 * the UI thread for display.
 */
final class ImageSendTask implements Runnable {
    final SendImageActivity activity;
    private final String imagePath;
    private final String destPath;

    ImageSendTask(SendImageActivity activity, String imagePath, String destPath) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.destPath = destPath;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = BitmapCache.compressBitmap(
                    BitmapFactory.decodeFile(this.imagePath),
                    this.imagePath, this.destPath);
            // A null bitmap (not decoded or not compressed) makes the UI update report the failure.
            this.activity.runOnUiThread(new ImageUiUpdater(this, this.destPath, bitmap));
        } catch (Exception e) {
            System.gc();
            System.gc();
            System.gc();
            // The failure toast is shown on the UI thread, which also closes the loading dialog.
            this.activity.runOnUiThread(new ImageUiUpdater(this, this.destPath, null));
            e.printStackTrace();
        }
    }
}
