package com.bravilia.qianbao.wxapi;

/**
 * Told when WeChat has answered a request that this app sent.
 */
public interface ResponseCallback {
	/**
	 * Carries no result: success, cancel and failure all call it alike.
	 */
	void onResponseReceived();
}
