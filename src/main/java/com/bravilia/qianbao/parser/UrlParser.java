package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.TextInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		// Stays null when parsing fails, so callers must null-check the result.
		TextInfo textinfo = null;
		try
		{
			JSONObject jsonobject = new JSONObject(data);
			textinfo = new TextInfo();
			textinfo.url = JsonUtil.optString(jsonobject, "url");
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		return textinfo;
	}
}
