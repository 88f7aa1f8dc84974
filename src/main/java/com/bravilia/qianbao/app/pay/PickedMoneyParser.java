/*
 * Serves as the parser of a PayMainAcivity request. The body must be a JSON object; otherwise the
 * JSONObject constructor throws JSONException, which parseInfo passes on. Both values are read
 * from the top level, not from a nested key.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads picked_money and total_money into a GeoInfo.
 */
final class PickedMoneyParser extends BaseParser
{

	PickedMoneyParser(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	protected final Object parseInfo(String jsonString)
		throws JSONException
	{
		GeoInfo info = new GeoInfo();
		JSONObject json = new JSONObject(jsonString);
		info.pickedMoney = parser.optDouble(json, "picked_money");
		info.totalMoney = parser.optDouble(json, "total_money");
		return info;
	}

	final PayMainAcivity activity;
}
