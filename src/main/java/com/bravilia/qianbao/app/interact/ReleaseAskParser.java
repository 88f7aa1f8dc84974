/*
 * Reads session_id and icon from a JSON object string into a new AskInfo bound to the activity. A
 * string that is not a JSON object makes the constructor throw JSONException.
 */
package com.bravilia.qianbao.app.interact;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class ReleaseAskParser extends BaseParser {

	final ReleaseAskActivity activity;

	ReleaseAskParser(ReleaseAskActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String item) throws JSONException {
		JSONObject json = new JSONObject(item);
		int sessionId = parser.optInt(json, "session_id");
		String icon = parser.optString(json, "icon");
		AskInfo askInfo = new AskInfo(activity);
		askInfo.sessionId = sessionId;
		askInfo.icon = icon;
		return askInfo;
	}

}
