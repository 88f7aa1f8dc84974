/*
 * Reads "picked_money" and "total_money" from a JSON response into a new GeoInfo object, which
 * becomes the parse result for the PayActivity request using this parser.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PayAmountParser extends BaseParser {
	final PayActivity activity;
	PayAmountParser(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object parseInfo(String jsonString) throws JSONException {
		GeoInfo info = null;
		JSONObject json = new JSONObject(jsonString);
		
		info = new GeoInfo();
		info.pickedMoney = parser.optDouble(json, "picked_money");
		info.totalMoney = parser.optDouble(json, "total_money");
		
		return info;
	}

}
