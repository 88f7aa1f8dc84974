/*
 * Reads "left_quota" from the response's "detail" object and stores it in PayActivity.discountCap
 * as a side effect. It also returns the same value, so the cap is updated even when the caller
 * ignores the result.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看剩余优惠金额
 */
final class PayQuotaParser extends BaseParser {
	final PayActivity activity;
	PayQuotaParser(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object parseInfo(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		
		json = parser.optJsonObject(json, "detail");
		activity.discountCap =parser.optDouble(json, "left_quota");
		
		return activity.discountCap;
	}
}
