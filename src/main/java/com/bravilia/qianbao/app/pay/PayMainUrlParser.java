package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the "url" field of the response as a string.
 */
final class PayMainUrlParser extends BaseParser
{

	PayMainUrlParser(PayMainAcivity payacivity)
	{
		activity = payacivity;
	}

	protected final Object parseInfo(String s)
		throws JSONException
	{
		JSONObject jsonobject = new JSONObject(s);
		return parser.optString(jsonobject, "url");
	}

	final PayMainAcivity activity;
}
