package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity-free version of PayMainUrlParser.
 */
final class PayUrlParser extends BaseParser
{

	protected final Object parseInfo(String s)
		throws JSONException
	{
		JSONObject jsonobject = new JSONObject(s);
		// Yields the "url" field as a string.
		return parser.optString(jsonobject, "url");
	}
}
