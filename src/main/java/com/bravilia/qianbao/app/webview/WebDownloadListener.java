/*
 * Passes WebView downloads to an outside app by opening the download URL with an ACTION_VIEW
 * intent. When nothing can handle it, a toast explains the download cannot be done.
 */
package com.bravilia.qianbao.app.webview;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.bravilia.qianbao.widget.IconTitleToast;

final class WebDownloadListener implements DownloadListener {

    final BraviLiaWebViewActivity activity;

    WebDownloadListener(BraviLiaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed activity handles the URL, so a null
        // result shows the toast instead of starting an intent with no target.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            IconTitleToast.makeText(activity.context, "您的手机未安装任何浏览器应用，无法完成下载", Toast.LENGTH_LONG).show();
        } else {
            activity.startActivity(intent);
        }
    }
}
