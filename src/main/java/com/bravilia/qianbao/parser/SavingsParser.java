/*
 * Copies payed_money and saved_money from a JSON response into a NameInfo. Malformed JSON is
 * logged and gives null instead of an exception.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.NameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class SavingsParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		NameInfo nameInfo = null;
		try
		{
			JSONObject jsonObject = new JSONObject(data);
			nameInfo = new NameInfo();
			nameInfo.paidMoney = JsonUtil.optString(jsonObject, "payed_money");
			nameInfo.savedMoney = JsonUtil.optString(jsonObject, "saved_money");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return nameInfo;
	}
}
