/*
 * WebViewClient for BraviLiaWebViewActivity. It records each page URL on the activity and cancels
 * loads that hit SSL errors. Requests with schemes other than http or https go to external apps,
 * and every link loads inside the same WebView.
 */
package com.bravilia.qianbao.app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BraviLiaWebViewClient extends WebViewClient {

    final BraviLiaWebViewActivity activity;

    BraviLiaWebViewClient(BraviLiaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        if (url != null && !url.endsWith(".jpg")) {
            url.endsWith("gif");
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.webView == null) {
            return;
        } else {
            return;
        }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The same URL becomes both currentUrl and referer, so the next onCreate load of this
        // activity sends it as the Referer header.
        activity.currentUrl = url;
        activity.referer = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String errorString, String failedUrl) {
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels that load, so pages with certificate errors are not shown.
        handler.cancel();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // Example: a request for tel:123 fails both prefix checks, so it becomes an ACTION_VIEW
        // intent with the BROWSABLE category for an outside app. Failures to start it are printed.
        // Returning null lets WebView handle the request itself. http and https requests use the
        // default behaviour.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            response = null;
        } else {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Every navigation is loaded in the same WebView. Returning true stops the system from
        // opening it elsewhere.
        webview.loadUrl(url);

        return true;
    }
}
