package com.bravilia.qianbao.app.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Re-injects the pay callbacks at both page start and page finish, so each loaded page gets them.
 */
final class BankWebViewClient extends WebViewClient
{

	BankWebViewClient(BankActivity bankacivity)
	{
		activity = bankacivity;
	}

	BankWebViewClient(BankActivity bankacivity, byte byte0)
	{
		this(bankacivity);
	}

	public final void onPageFinished(WebView webview, String s)
	{
		activity.injectPayCallbacks();
		super.onPageFinished(webview, s);
		// The progress indicator is hidden only after the page finishes.
		activity.dismissLoadingDialog();
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
	{
		activity.injectPayCallbacks();
		super.onPageStarted(webview, s, bitmap);
	}

	/**
	 * Returning true means every URL is handled here and none is passed on to the system.
	 */
	public final boolean shouldOverrideUrlLoading(WebView webview, String s)
	{
		int i = s.indexOf("?");
		boolean flag;
		// ignore the query string when matching the callback page
		if(i != -1)
			flag = s.substring(0, i).endsWith("upop_callback.html");
		else
			flag = s.endsWith("upop_callback.html");
		// The callback page goes to BankActivity instead of being loaded.
		if(flag)
			activity.showPayResultDialog();
		else
			webview.loadUrl(s);
		return true;
	}

	final BankActivity activity;
}
