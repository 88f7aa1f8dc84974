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

	PickedMoneyParser(PayMainAcivity payacivity)
	{
		activity = payacivity;
	}

	protected final Object parseInfo(String s)
		throws JSONException
	{
		GeoInfo geoinfo = new GeoInfo();
		JSONObject jsonobject = new JSONObject(s);
		geoinfo.latitude = parser.optDouble(jsonobject, "picked_money");
		geoinfo.accuracy = parser.optDouble(jsonobject, "total_money");
		return geoinfo;
	}

	final PayMainAcivity activity;
}
