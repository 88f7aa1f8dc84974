/*
 * Drives the bank payment WebView for BankActivity. Pay callbacks are injected when a page starts
 * and again when it finishes, and the loading dialog is dismissed after each finished page. Links
 * stay inside the same view, except the upop_callback.html page, which opens the pay result dialog
 * instead.
 */
package com.bravilia.qianbao.app.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BankWebViewClient extends WebViewClient
{

	BankWebViewClient(BankActivity activity)
	{
		this.activity = activity;
	}

	public final void onPageFinished(WebView view, String url)
	{
		activity.injectPayCallbacks();
		super.onPageFinished(view, url);
		activity.dismissLoadingDialog();
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		activity.injectPayCallbacks();
		super.onPageStarted(view, url, favicon);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		int query = url.indexOf("?");
		boolean callback;
		// ignore the query string when matching the callback page
		if(query != -1)
			callback = url.substring(0, query).endsWith("upop_callback.html");
		else
			callback = url.endsWith("upop_callback.html");
		if(callback)
			activity.showPayResultDialog();
		else
			view.loadUrl(url);
		// Returning true marks every URL as handled here, so the WebView never runs its default
		// navigation.
		return true;
	}

	final BankActivity activity;
}
