/*
 * Downloads the image at webViewData.image, then shares the page through WeChatShare with that
 * bitmap. doInBackground does the download off the main thread. onPostExecute runs on the UI
 * thread, closes the loading dialog that SquareWebActivity.shareWebpage opened, and passes the
 * page fields, the bitmap and the toCircle flag on.
 */
package com.bravilia.qianbao.app.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bravilia.qianbao.util.WeChatShare;

import java.io.InputStream;
import java.net.URL;

final class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {

    final SquareWebActivity activity;

    private final boolean toCircle;

    ShareImageTask(SquareWebActivity activity, boolean toCircle) {
        this.activity = activity;
        this.toCircle = toCircle;
    }

    private Bitmap downloadBitmap() {
        Bitmap bitmap = null;
        try {
            // A malformed URL, a network failure or undecodable data leaves the bitmap null. The
            // exception is printed, and onPostExecute still runs with that null.
            URL url = new URL(activity.webViewData.image);
            InputStream inputStream = url.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return downloadBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The loading dialog is dismissed before sharing, whether or not a bitmap was decoded.
        activity.dismissLoadingDialog();
        WeChatShare.shareWebpage(activity.activityContext, activity.webViewData.title, activity.webViewData.content, bitmap, activity.webViewData.image, activity.webViewData.url, toCircle);
    }
}
