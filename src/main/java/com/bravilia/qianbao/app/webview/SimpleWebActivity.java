/*
 * Shows a single page described by a WebViewData passed in the intent. It can mark pushed messages
 * read, shows a loading dialog until the page completes, and handles back and refresh buttons.
 * initView reads the intent through loadData before it loads the URL. SimpleWebChromeClient closes
 * the loading dialog at 100 percent progress. Subclasses can turn on the share button through
 * setShareListener.
 */
package com.bravilia.qianbao.app.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.push.data.WebViewData;
import com.bravilia.qianbao.util.AppLog;

public class SimpleWebActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate; loadData uses it for the database and subclasses use it for sharing.
     */
    protected Context activityContext;
    /**
     * Deserialized from the "webItem" extra. Its url, title, content and image fields drive
     * loading and sharing.
     */
    protected WebViewData webViewData;
    protected View shareButton;
    protected WebView webView;

    /**
     * Puts the WebViewData under "webItem", the key loadData reads back.
     */
    public static void start(Context context, WebViewData webItem) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("webItem", webItem);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_square);
    }

    @Override
    protected final void initView() {

        shareButton = findViewById(R.id.btn_share);

        // Must run before loadUrl below, since webViewData.url comes from the intent read here.
        loadData();

        webView = (WebView) findViewById(R.id.webview);

        // 开启Javascript功能
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No cache, so every load and reload fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new SimpleWebChromeClient(this));
        AppLog.error("url = " + webViewData.url);
        webView.loadUrl(webViewData.url);
        // Stays visible until SimpleWebChromeClient sees progress reach 100.
        getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
    }

    /**
     * The share button stays hidden until a listener is set. If the button was not found, the call
     * does nothing.
     */
    protected final void setShareListener(View.OnClickListener onClickListener) {
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {

        Intent intent = getIntent();
        webViewData = (WebViewData) intent.getSerializableExtra("webItem");

        // Only when "putMsgReaded" is true are messages marked read by "createTime". A missing
        // time defaults to 0.
        boolean putMsgReaded = intent.getBooleanExtra("putMsgReaded", false);
        if (putMsgReaded) {
            long createTime = intent.getLongExtra("createTime", 0);
            ParityDatabase.getInstance(activityContext).markMsgReadByTime(createTime);
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_simple_web);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves the same as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click handler for the back and refresh buttons. Other ids are ignored.
     */
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                navigateBack();
                break;
            case R.id.btn_refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Steps back through web history first. Only when there is none does it open MainTabActivity
     * and finish this activity.
     */
    private void navigateBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            startActivity(new Intent(context, MainTabActivity.class));
            finish();
        }
    }

}
