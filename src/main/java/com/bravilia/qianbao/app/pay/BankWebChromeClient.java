/*
 * Extends the default WebChromeClient without overriding any callback, so chrome events keep
 * platform behaviour.
 */
package com.bravilia.qianbao.app.pay;

import android.webkit.WebChromeClient;

/**
 * Bound to BankActivity.
 */
final class BankWebChromeClient extends WebChromeClient
{

	BankWebChromeClient(BankActivity activity)
	{
		this.activity = activity;
	}

	final BankActivity activity;
}
