/*
 * Handler whose every dispatched message, whatever its fields, makes the account tab fragment
 * request account info again.
 */
package com.bravilia.qianbao.app;

import android.os.Handler;
import android.os.Message;

final class AccountTabHandler extends Handler {

	final AccountTabFragment fragment;
	
	AccountTabHandler(AccountTabFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Overriding dispatchMessage bypasses handleMessage and Message callbacks, so a Runnable
	 * posted to this handler also just triggers the request.
	 */
	@Override
	public final void dispatchMessage(Message msg) {
		AccountTabFragment.requestAccountInfo(fragment);
    }
	
}
