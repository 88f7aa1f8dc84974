package com.bravilia.qianbao.app.pay;

import android.webkit.WebChromeClient;

/**
 * Bound to BankActivity; the byte argument only picks the visible constructor.
 */
final class BankWebChromeClient extends WebChromeClient
{

	BankWebChromeClient(BankActivity activity)
	{
		this.activity = activity;
	}

	BankWebChromeClient(BankActivity activity, byte byte0)
	{
		this(activity);
	}

	final BankActivity activity;
}
