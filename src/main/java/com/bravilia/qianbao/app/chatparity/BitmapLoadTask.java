/*
 * Decodes an image file off the UI thread and passes the bitmap, path and name to
 * BitmapCache.saveBitmap. When that returns a bitmap, it frees it and posts a FileRefreshTask to
 * the activity's UI thread, which uploads the file named by fileName.
 */
package com.bravilia.qianbao.app.chatparity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravilia.qianbao.app.countdown.BitmapCache;

/**
 * Task for loading bitmap.
 */
final class BitmapLoadTask implements Runnable {

    final ChatMsgActivity activity;
    private final String filePath;
    private final String fileName;

    BitmapLoadTask(ChatMsgActivity activity, String filePath, String fileName) {
        this.activity = activity;

        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(this.filePath);
            // The returned bitmap replaces the decoded one; a null result means nothing is freed
            // or uploaded.
            bitmap = BitmapCache.saveBitmap(bitmap, this.filePath, this.fileName);

            if (bitmap != null) {
                bitmap.recycle();

                activity.runOnUiThread(new FileRefreshTask(this, this.fileName));
            }
        } catch (Exception e) {
            // An exception from decoding or saving is only printed, so the chat then gets no
            // upload for this file.
            e.printStackTrace();
        }
    }
}
