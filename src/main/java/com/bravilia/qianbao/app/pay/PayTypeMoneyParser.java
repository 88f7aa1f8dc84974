package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same field mapping as PickedMoneyParser, but it needs no activity, so PayActions can build it.
 */
final class PayTypeMoneyParser extends BaseParser
{

	protected final Object parseInfo(String s)
		throws JSONException
	{
		GeoInfo geoinfo = new GeoInfo();
		JSONObject jsonobject = new JSONObject(s);
		geoinfo.pickedMoney = parser.optDouble(jsonobject, "picked_money");
		geoinfo.totalMoney = parser.optDouble(jsonobject, "total_money");
		return geoinfo;
	}
}
