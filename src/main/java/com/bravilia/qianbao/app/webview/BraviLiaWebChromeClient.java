/*
 * Chrome client for BraviLiaWebViewActivity that stops the pull-to-refresh indicator once a page
 * finishes loading, and otherwise keeps the default WebChromeClient behaviour.
 */
package com.bravilia.qianbao.app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BraviLiaWebChromeClient extends WebChromeClient {

    final BraviLiaWebViewActivity activity;

    BraviLiaWebChromeClient(BraviLiaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // WebView reports progress from 0 to 100, and only 100 means the load is done, so the
        // spinner stops when the load completes rather than on the updates before it.
        if (newProgress == 100) {
            activity.pullRefreshWebView.onRefreshComplete();
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
