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

	PickedMoneyParser(PayMainAcivity payacivity)
	{
		activity = payacivity;
	}

	protected final Object parseInfo(String s)
		throws JSONException
	{
		GeoInfo geoinfo = new GeoInfo();
		JSONObject jsonobject = new JSONObject(s);
		geoinfo.pickedMoney = parser.optDouble(jsonobject, "picked_money");
		geoinfo.totalMoney = parser.optDouble(jsonobject, "total_money");
		return geoinfo;
	}

	final PayMainAcivity activity;
}
