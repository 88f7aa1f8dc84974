package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.NameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class SavingsParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		// Stays null on a JSONException, so callers must handle a null result.
		NameInfo nameinfo = null;
		try
		{
			JSONObject jsonobject = new JSONObject(data);
			nameinfo = new NameInfo();
			nameinfo.paidMoney = JsonUtil.optString(jsonobject, "payed_money");
			nameinfo.savedMoney = JsonUtil.optString(jsonobject, "saved_money");
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		return nameinfo;
	}
}
