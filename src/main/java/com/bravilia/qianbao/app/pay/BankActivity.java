/*
 * Hosts a bank payment page in a WebView and reports the outcome to the activity that started it.
 * initView enables JavaScript and exposes a BankPayController under the name "android". It then
 * defines page-side payBackOk and payBackFailed functions that forward to that object, attaches
 * the web and chrome clients built with this activity, and loads the URL from the "url" extra.
 * onActivityResult turns any child result into RESULT_OK or 101 and closes the screen;
 * DiscountPayActivity reads that result under request code 3.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.util.DialogHelper;

public class BankActivity extends BaseFragmentActivity implements View.OnClickListener {
    private WebView webView;
    private BankWebViewClient webViewClient;
    private BankWebChromeClient webChromeClient;
    private String url;

    // 询问用户银行支付结果
    final void showPayResultDialog() {
        // Title only, with no message text; the two buttons are retry and success, and
        // BankResultCallback, built with this activity, receives the choice.
        DialogHelper.showConfirmDialogCancelable(this, getString(R.string.bank_result_title), null,
                getString(R.string.bank_result_retry), getString(R.string.bank_result_success),
                new BankResultCallback(this), false);
    }

    /**
     * Each javascript: URL declares a global page function that calls the object registered as
     * window.android, so the page can report success or failure back to native code.
     */
    final void injectPayCallbacks() {
        webView.loadUrl("javascript:function payBackOk(){window.android.payBackOk();}");
        webView.loadUrl("javascript:function payBackFailed(){window.android.payBackFailed();}");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_web);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_bank);
    }

    @Override
    protected final void loadData() {

    }

    @Override
    protected final void initView() {
        TextView titleview = (TextView) findViewById(R.id.titleview);
        titleview.setText("支付");
        ImageView iconView = (ImageView) findViewById(R.id.left_icon);
        iconView.setImageResource(R.drawable.back_btn_icon);
        iconView.setVisibility(View.VISIBLE);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);

        View leftBtn = findViewById(R.id.left_layout);
        leftBtn.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        // The name must stay "android" because the injected functions call window.android.
        webView.addJavascriptInterface(new BankPayController(this), "android");
        injectPayCallbacks();

        webViewClient = new BankWebViewClient(this);
        webChromeClient = new BankWebChromeClient(this);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        url = getIntent().getStringExtra("url");
        // The loading message is shown before the page loads; nothing in this class dismisses it.
        getLoadingDialog().showMessageRes(R.string.tips_msg_loading);

        webView.loadUrl(url);
    }


    @Override
    protected final void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, a cancel included, is reported as 101, which
        // DiscountPayActivity also answers by finishing.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(101);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
