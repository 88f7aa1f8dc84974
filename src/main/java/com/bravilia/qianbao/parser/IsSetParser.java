/*
 * Returns data's is_set value as text; if the key is missing, BaseParser catches the throw and
 * data stays null.
 */
package com.bravilia.qianbao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public final class IsSetParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		return jsonObject.getString("is_set");
	}
}
