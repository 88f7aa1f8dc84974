package com.bravilia.qianbao.app.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "android" object of the bank page: its payBackOk() and payBackFailed() end the page with the
 * pay result, as the buttons of the result dialog do.
 */
public final class BankPayController
{

	public BankPayController(BankActivity activity)
	{
		this.activity = activity;
	}

	@JavascriptInterface
	public final void payBackOk()
	{
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@JavascriptInterface
	public final void payBackFailed()
	{
		activity.setResult(101);
		activity.finish();
	}

	final BankActivity activity;
}
