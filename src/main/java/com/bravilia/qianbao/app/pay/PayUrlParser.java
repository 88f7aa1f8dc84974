/*
 * Parses the reply as a JSON object and returns its "url" value as a String through the BaseParser
 * helper.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PayUrlParser extends BaseParser
{

	protected final Object parseInfo(String jsonString)
		throws JSONException
	{
		JSONObject json = new JSONObject(jsonString);
		return parser.optString(json, "url");
	}
}
