/*
 * Runs on the UI thread after BitmapLoadTask has saved an image, and uploads the file at the given
 * path through ChatMsgActivity.uploadImage.
 */
package com.bravilia.qianbao.app.chatparity;

import java.io.File;

/**
 * Task for refreshing image.
 */
final class FileRefreshTask implements Runnable {

    final BitmapLoadTask task;
    private final String path;

    FileRefreshTask(BitmapLoadTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public final void run() {
        ChatMsgActivity.uploadImage(this.task.activity, new File(this.path));
    }
}
