/*
 * Parses a reply as JSON and returns its "url" string through the BaseParser helper, keeping the
 * PayMainAcivity it was built with.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PayMainUrlParser extends BaseParser
{

	PayMainUrlParser(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	protected final Object parseInfo(String jsonString)
		throws JSONException
	{
		JSONObject json = new JSONObject(jsonString);
		return parser.optString(json, "url");
	}

	final PayMainAcivity activity;
}
