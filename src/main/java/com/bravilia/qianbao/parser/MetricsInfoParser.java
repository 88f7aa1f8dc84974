/*
 * Reads one flat data object into a MetricsInfo of counts and money amounts; any missing key
 * becomes 0.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.MetricsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricsInfoParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		// Empty or malformed data throws here, and BaseParser then leaves data null.
		JSONObject obj = new JSONObject(data);
		MetricsInfo metrics = new MetricsInfo();

		metrics.brandNum = parser.optInt(obj, "brand_num");
		// In the reply this key is spelled unpayed_num.
		metrics.unpaidNum = parser.optInt(obj, "unpayed_num");
		metrics.money = parser.optDouble(obj, "money");
		metrics.pickedMoney = parser.optDouble(obj, "picked_money");
		metrics.totalMoney = parser.optDouble(obj, "total_money");
		metrics.normalBusinessNum = parser.optInt(obj, "normal_business_num");
		metrics.income = parser.optDouble(obj, "income");
		metrics.unPickedMoney = parser.optDouble(obj, "un_picked_money");

		return metrics;
	}
}
