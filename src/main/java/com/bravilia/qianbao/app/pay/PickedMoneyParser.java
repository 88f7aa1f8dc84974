package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses GeoInfo as a holder for two amounts: latitude holds picked_money and accuracy holds
 * total_money.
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
		info.latitude = parser.optDouble(json, "picked_money");
		info.accuracy = parser.optDouble(json, "total_money");
		return info;
	}

	final PayMainAcivity activity;
}
