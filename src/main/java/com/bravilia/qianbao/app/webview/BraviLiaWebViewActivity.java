/*
 * Full-screen web page with pull-to-refresh. It configures the embedded WebView in initView, loads
 * the URL from the "Url" intent extra in onCreate, and tears the view down on back or destroy.
 * BraviLiaWebViewClient, BraviLiaWebChromeClient, WebDownloadListener and WebMessageHandler all
 * hold this activity and read or write its package-private fields. The client stores each page URL
 * in currentUrl and referer. The back key destroys the WebView and sends message 0 to the handler,
 * which clears session cookies and finishes. Several calls exist only on certain API levels, so
 * they are looked up and invoked through reflection.
 */
package com.bravilia.qianbao.app.webview;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BraviLiaWebViewActivity extends BaseFragmentActivity {

    /**
     * The pull-to-refresh wrapper; the chrome client calls onRefreshComplete on it when loading
     * finishes.
     */
    PullToRefreshWebView pullRefreshWebView;
    /**
     * Set to null once destroyed; each later use checks for null first.
     */
    WebView webView = null;

    String currentUrl;
    /**
     * Written by BraviLiaWebViewClient.onPageStarted and sent as a Referer header when onCreate
     * loads the URL.
     */
    String referer;

    /**
     * Static WebView notification methods, looked up only below API 17; they stay null otherwise,
     * which turns the calls in onPause and onResume into no-ops.
     */
    private Method enableNotificationsMethod = null;
    private Method disableNotificationsMethod = null;

    /**
     * Receives message 0 from onKeyDown to clear session cookies and close the activity.
     */
    Handler handler = new WebMessageHandler(this);
    private ValueCallback filePathCallback;

    /**
     * Calls a public no-argument WebView method by name, such as "onPause". Any failure, including
     * a missing method, is printed and ignored, so the caller goes on.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void initView() {
        // The WebView is the refreshable child of the pull-to-refresh layout, so refresh gestures
        // and page content share one view.
        pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        webView = pullRefreshWebView.getRefreshableView();
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // From API 17 the activity itself is exposed to page JavaScript under the name
        // "myWebView".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "myWebView");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setAllowContentAccess(true);
            // On API 11 to 16, three interface names are removed from the WebView before the page
            // can reach them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Both lookups share one try, so if either method is missing both fields are reset
                // to null.
                enableNotificationsMethod = WebView.class.getMethod("enablePlatformNotifications", new Class[]{});
                disableNotificationsMethod = WebView.class.getMethod("disablePlatformNotifications", new Class[]{});
            } catch (NoSuchMethodException e) {
                enableNotificationsMethod = null;
                disableNotificationsMethod = null;
                e.printStackTrace();
            }
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // At API 15 and below, plugins are switched on through reflection because
        // setPluginsEnabled is not called directly, and each possible failure is only printed. The
        // window is then flagged for hardware acceleration.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            WebSettings webSettings = webView.getSettings();
            try {
                Class<?> webSettingsClass = Class.forName("android.webkit.WebSettings");
                Method pluginstate = webSettingsClass.getMethod("setPluginsEnabled", boolean.class);
                if (pluginstate != null) {
                    try {
                        pluginstate.invoke(webSettings, true);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            new ActivityHolder(this);
            // DOM storage is enabled for pages that use localStorage.
            webView.getSettings().setDomStorageEnabled(true);
        }

        webView.clearFocus();
        webView.clearView();

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Downloads leave the app through WebDownloadListener. Navigation and page events go to
        // the two clients, which write back into this activity's fields.
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebChromeClient(new BraviLiaWebChromeClient(this));
        webView.setWebViewClient(new BraviLiaWebViewClient(this));
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_bravilia_web);
    }

    @Override
    protected final void enableHardwareAcceleration() {
        // Below KitKat the base class's hardware acceleration still applies. From KitKat on this
        // override does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            super.enableHardwareAcceleration();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 carries a picked file. A cancelled result or missing data sends null,
        // so the page is never left waiting. The callback is cleared so it receives exactly one
        // value.
        if (requestCode == 100 && filePathCallback != null) {
            Uri uri = data != null && resultCode == RESULT_OK ? data.getData() : null;
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView adds content, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bravilia_webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra("Url");
        // A null or empty "Url" extra loads nothing. Load exceptions are printed and swallowed.
        if (url != null && !"".equals(url)) {
            try {
                // Example: with referer set to the last page's URL, the request carries a header
                // map of Referer to that URL. Without one, a plain loadUrl is used.
                if (referer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Referer", referer);
                    webView.loadUrl(url, header);
                } else {
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy, and the field is nulled so the
        // clients and onPause/onResume skip it afterwards.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not step through web history. It destroys the WebView the same way onDestroy
        // does, then lets the handler clear cookies and finish. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                webView.setFocusable(true);
                webView.removeAllViews();
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
            handler.sendEmptyMessage(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (disableNotificationsMethod != null) {
            try {
                // The method is static, so it is invoked with a null target.
                disableNotificationsMethod.invoke(null, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            // Pauses the WebView through reflection after the activity's own super.onPause.
            invokeWebViewMethod("onPause");
        }
    }

    @Override
    public void onResume() {
        if (enableNotificationsMethod != null) {
            try {
                // Notifications are enabled before super.onResume, mirroring onPause, which
                // disables them after super.onPause.
                enableNotificationsMethod.invoke(null, new Object[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
        if (webView != null) {
            invokeWebViewMethod("onResume");
        }
    }

}
