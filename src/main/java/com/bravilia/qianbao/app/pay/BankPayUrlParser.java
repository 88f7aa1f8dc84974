/*
 * Parses a JSON response and returns only its "url" field as a string, read through BaseParser's
 * shared parser helper.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class BankPayUrlParser extends BaseParser {
	final PayActivity activity;
	BankPayUrlParser(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object parseInfo(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		return parser.optString(json, "url");
	}

}
