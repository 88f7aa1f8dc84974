/*
 * Returns data's pin_code as text: null when data is not a JSON object, an empty string when the
 * key is missing.
 */
package com.bravilia.qianbao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinCodeNullableParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		String pinCode = null;
		try {
			JSONObject obj = new JSONObject(data);
			pinCode = parser.optString(obj, "pin_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pinCode;
	}
}
