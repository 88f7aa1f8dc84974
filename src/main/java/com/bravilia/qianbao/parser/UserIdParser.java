/*
 * Returns data's user_id as text: null when data is not a JSON object, an empty string when the
 * key is missing.
 */
package com.bravilia.qianbao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserIdParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		String userId = null;
		try {
			JSONObject obj = new JSONObject(data);
			userId = parser.optString(obj, "user_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userId;
	}
}
