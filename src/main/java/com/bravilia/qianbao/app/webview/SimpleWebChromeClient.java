/*
 * Chrome client for SimpleWebActivity that closes its loading dialog when a page finishes. Alerts
 * keep the default handling.
 */
package com.bravilia.qianbao.app.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SimpleWebChromeClient extends WebChromeClient {

    final SimpleWebActivity activity;

    SimpleWebChromeClient(SimpleWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return super.onJsAlert(webView, url, message, result);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Only the final progress value of 100 closes the dialog that initView opened.
        if (newProgress == 100) {
            activity.dismissLoadingDialog();
        }
    }
}
