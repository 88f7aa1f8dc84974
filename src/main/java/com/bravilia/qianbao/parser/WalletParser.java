/*
 * Reads the balance figures of a response's detail object into a RangeInfo as doubles. It returns
 * null on bad input.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.RangeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		RangeInfo rangeInfo = null;
		try
		{
			// getJSONObject throws when detail is absent or is not an object. That case, like
			// malformed JSON, lands in the catch with rangeInfo still null.
			JSONObject jsonObject = (new JSONObject(data)).getJSONObject("detail");
			rangeInfo = new RangeInfo();
			rangeInfo.consume = JsonUtil.optDouble(jsonObject, "consume");
			rangeInfo.money = JsonUtil.optDouble(jsonObject, "money");
			rangeInfo.cash = JsonUtil.optDouble(jsonObject, "cash");
			rangeInfo.freeze = JsonUtil.optDouble(jsonObject, "freeze");
			rangeInfo.amount = JsonUtil.optDouble(jsonObject, "amount");
			rangeInfo.income = JsonUtil.optDouble(jsonObject, "income");
			rangeInfo.incomeAll = JsonUtil.optDouble(jsonObject, "income_all");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return rangeInfo;
	}
}
