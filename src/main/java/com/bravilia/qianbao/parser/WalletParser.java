package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.RangeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		// Returns null if parsing fails or if "detail" is absent, because getJSONObject throws
		// when the key is missing.
		RangeInfo rangeinfo = null;
		try
		{
			JSONObject jsonobject = (new JSONObject(data)).getJSONObject("detail");
			rangeinfo = new RangeInfo();
			rangeinfo.consume = JsonUtil.optDouble(jsonobject, "consume");
			rangeinfo.money = JsonUtil.optDouble(jsonobject, "money");
			rangeinfo.cash = JsonUtil.optDouble(jsonobject, "cash");
			rangeinfo.freeze = JsonUtil.optDouble(jsonobject, "freeze");
			rangeinfo.amount = JsonUtil.optDouble(jsonobject, "amount");
			rangeinfo.income = JsonUtil.optDouble(jsonobject, "income");
			rangeinfo.incomeAll = JsonUtil.optDouble(jsonobject, "income_all");
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		return rangeinfo;
	}
}
