package com.bravilia.qianbao.app.pay;

import android.webkit.WebChromeClient;

/**
 * Bound to BankActivity; the byte argument only picks the visible constructor.
 */
final class BankWebChromeClient extends WebChromeClient
{

	BankWebChromeClient(BankActivity bankacivity)
	{
		activity = bankacivity;
	}

	BankWebChromeClient(BankActivity bankacivity, byte byte0)
	{
		this(bankacivity);
	}

	final BankActivity activity;
}
