/*
 * Runs navigation commands for BraviLiaWebViewActivity by message code: 0 closes after clearing
 * session cookies, 1 goes back, 2 goes forward, 3 reloads, and 4 opens MainTabActivity on channel
 * 1. The activity's back key sends code 0. Unknown codes are ignored.
 */
package com.bravilia.qianbao.app.webview;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bravilia.qianbao.app.MainTabActivity;

final class WebMessageHandler extends Handler {

    final BraviLiaWebViewActivity activity;

    WebMessageHandler(BraviLiaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // The sync manager instance is created before use. Session cookies are removed and
            // synced before the activity finishes.
            case 0:
                CookieSyncManager.createInstance(activity);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
                activity.finish();
                break;
            case 1:
                // Moves only when history exists in that direction.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;
            case 2:
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                break;
            case 3:
                // Reload is skipped when the WebView has already been destroyed and nulled.
                if (activity.webView != null) {
                    activity.webView.reload();
                }
                break;
            case 4:
                Intent intent = new Intent(activity, MainTabActivity.class);
                // Opens MainTabActivity with channelId 1 and closes this page.
                intent.putExtra("channelId", 1);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;

        }
        super.handleMessage(msg);
    }
}
