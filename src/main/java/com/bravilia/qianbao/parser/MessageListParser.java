/*
 * Turns the data object's items array into a list of BroadcastInfo messages, one per element, in
 * array order.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.model.BroadcastInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageListParser extends BaseParser {
	@Override
	protected final Object parseInfo(final String rspStr) {
		// Empty data gives null; a missing items array gives an empty list, as does data that is
		// not a JSON object.
		if (TextUtils.isEmpty(rspStr)) {
			return null;
		}
		ArrayList<BroadcastInfo> infos = new ArrayList<BroadcastInfo>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(rspStr);
			// A local JsonUtil is used here, so this parser does not need the inherited parser
			// field to be set.
			JsonUtil parser = new JsonUtil();
			JSONArray infoArray = parser.optJsonArray(jsonObj, "items");
			if (infoArray != null && infoArray.length() > 0) {
				int len = infoArray.length();

				BroadcastInfo info;
				JSONObject obj;
				for (int i = 0; i < len; ++i) {
					info = new BroadcastInfo();
					obj = (JSONObject) infoArray.get(i);

					info.id = parser.optInt(obj, "id");
					info.title = parser.optString(obj, "title");
					info.content = parser.optString(obj, "content");
					info.image = parser.optString(obj, "image");
					info.url = parser.optString(obj, "url");
					info.state = parser.optInt(obj, "state");
					// create_time is read as a long; a missing value becomes 0.
					info.createTime = parser.optLong(obj, "create_time");

					infos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infos;
	}
}
