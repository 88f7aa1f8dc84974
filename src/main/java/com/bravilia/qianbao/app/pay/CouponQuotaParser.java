package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.app.pay.model.PayStat;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields come from the nested "detail" object.
 */
final class CouponQuotaParser extends BaseParser
{

	protected final Object parseInfo(String s)
		throws JSONException
	{
		JSONObject jsonobject = new JSONObject(s);
		JSONObject jsonobject1 = parser.optJsonObject(jsonobject, "detail");
		PayStat paystat = new PayStat();
		// The opt reads fall back to defaults when a field is absent instead of throwing.
		paystat.type = parser.optInt(jsonobject1, "restrict");
		paystat.amount = parser.optDouble(jsonobject1, "left_quota");
		paystat.status = parser.optInt(jsonobject1, "can_use_coupon");
		return paystat;
	}
}
