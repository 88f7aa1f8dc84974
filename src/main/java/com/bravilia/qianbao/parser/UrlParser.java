/*
 * Extracts the url field of a JSON response into a TextInfo. It returns null when the data is not
 * valid JSON.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.TextInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		TextInfo textInfo = null;
		try
		{
			JSONObject jsonObject = new JSONObject(data);
			textInfo = new TextInfo();
			textInfo.url = JsonUtil.optString(jsonObject, "url");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return textInfo;
	}
}
