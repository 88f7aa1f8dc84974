/*
 * Returns data's pin_code as text; a missing key and unparsable data both give an empty string.
 */
package com.bravilia.qianbao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinCodeParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		String pinCode = "";
		try {
			JSONObject obj = new JSONObject(data);
			pinCode = parser.optString(obj, "pin_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pinCode;
	}
}
