package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.RangeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String s)
	{
		// Returns null if parsing fails or if "detail" is absent, because getJSONObject throws
		// when the key is missing.
		RangeInfo rangeinfo = null;
		try
		{
			JSONObject jsonobject = (new JSONObject(s)).getJSONObject("detail");
			rangeinfo = new RangeInfo();
			// The wallet amounts are stored in RangeInfo's geometric fields; each key maps to
			// exactly one field, and readers must use the same mapping.
			rangeinfo.radius = JsonUtil.optDouble(jsonobject, "consume");
			rangeinfo.x1 = JsonUtil.optDouble(jsonobject, "money");
			rangeinfo.y1 = JsonUtil.optDouble(jsonobject, "cash");
			rangeinfo.x2 = JsonUtil.optDouble(jsonobject, "freeze");
			rangeinfo.y2 = JsonUtil.optDouble(jsonobject, "amount");
			rangeinfo.centerX = JsonUtil.optDouble(jsonobject, "income");
			rangeinfo.centerY = JsonUtil.optDouble(jsonobject, "income_all");
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		return rangeinfo;
	}
}
