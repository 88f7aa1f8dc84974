/*
 * Parser for requests whose response body is not needed, such as the order cancellation posted by
 * PayOrderRequestCallback.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * 不解析任何数据，始终返回空
 *
 */
final class PayNullParser extends BaseParser {
	final PayEntranceActivity activity;
	PayNullParser(PayEntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object parseInfo(String jsonString) {
		return null;
	}

}
