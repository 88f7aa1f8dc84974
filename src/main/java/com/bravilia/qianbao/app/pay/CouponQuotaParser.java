/*
 * Reads the "detail" object of a quota reply into a PayStat: restrict goes to type, left_quota to
 * amount and can_use_coupon to status. PayActions.requestSalesDetail uses it for request 1011.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.app.pay.model.PayStat;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class CouponQuotaParser extends BaseParser
{

	protected final Object parseInfo(String jsonString)
		throws JSONException
	{
		JSONObject json = new JSONObject(jsonString);
		JSONObject detail = parser.optJsonObject(json, "detail");
		PayStat stat = new PayStat();
		stat.type = parser.optInt(detail, "restrict");
		stat.amount = parser.optDouble(detail, "left_quota");
		stat.status = parser.optInt(detail, "can_use_coupon");
		return stat;
	}
}
