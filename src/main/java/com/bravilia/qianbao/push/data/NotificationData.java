/*
 * Builds a notification with a link, either straight from a raw JSON string or from an already
 * parsed base push, and stamps it with the time it was built.
 */
package com.bravilia.qianbao.push.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData extends WebViewData implements Serializable {
	public int _id = 0;
	public int isRead = 0;
	public int state;
	public long createTime;

	public NotificationData(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// The raw string must carry type, url, title and content; the first missing key stops
			// parsing, and createTime stays 0 because it is set last.
			type = jsonObject.getInt("type");
			url = jsonObject.getString("url");
			title = jsonObject.getString("title");
			content = jsonObject.getString("content");
			createTime = System.currentTimeMillis();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NotificationData(BasePushData data) {
		this.type = data.type;
		this.title = data.title;
		this.content = data.content;
		try {
			// Only url is read from the raw JSON here; the other three fields were already parsed
			// into the base object.
			JSONObject jsonObject = new JSONObject(data.json);
			url = jsonObject.getString("url");
			createTime = System.currentTimeMillis();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NotificationData() {

	}
}
