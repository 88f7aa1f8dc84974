package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.MetricsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts and amounts go into MetricsInfo fields with unrelated names: id holds brand_num, kind
 * holds unpayed_num, and level holds normal_business_num.
 */
public final class MetricsInfoParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);
		MetricsInfo metrics = new MetricsInfo();

		metrics.id = parser.optInt(obj, "brand_num");
		metrics.kind = parser.optInt(obj, "unpayed_num");
		// top holds money, right holds picked_money, bottom holds total_money, left holds income,
		// and zoom holds un_picked_money.
		metrics.top = parser.optDouble(obj, "money");
		metrics.right = parser.optDouble(obj, "picked_money");
		metrics.bottom = parser.optDouble(obj, "total_money");
		metrics.level = parser.optInt(obj, "normal_business_num");
		metrics.left = parser.optDouble(obj, "income");
		metrics.zoom = parser.optDouble(obj, "un_picked_money");

		return metrics;
	}
}
