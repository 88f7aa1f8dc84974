/*
 * Reads top-level picked_money and total_money from a JSON reply into a GeoInfo;
 * PayActions.requestPayInfo uses it for the user score reply.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PayTypeMoneyParser extends BaseParser
{

	protected final Object parseInfo(String jsonString)
		throws JSONException
	{
		GeoInfo info = new GeoInfo();
		JSONObject json = new JSONObject(jsonString);
		info.pickedMoney = parser.optDouble(json, "picked_money");
		info.totalMoney = parser.optDouble(json, "total_money");
		return info;
	}
}
