/*
 * Null-tolerant readers for org.json objects. Each one returns a default (null, an empty string or
 * zero) when the object is null or lacks the key. When a value can't be read as the requested
 * type, it prints the error instead of throwing. All methods are static, so calling them through
 * an instance works the same way.
 */
package com.bravilia.qianbao.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static String optString(JSONObject jsonObj, String name) {
		String ret = null;

		if (jsonObj == null) {
			return ret;
		}

		// From here on the result is never null: an absent key or a failed read leaves it empty.
		ret = "";
		if (jsonObj.has(name)) {
			try {
				ret = jsonObj.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static int optInt(JSONObject jsonObj, String name) {
		int ret = 0;

		if (jsonObj == null) {
			return ret;
		}

		if (jsonObj.has(name)) {
			try {
				// A value that can't be read as a number leaves 0, so 0 may mean missing, null
				// object or unreadable as well as a real zero.
				ret = jsonObj.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static double optDouble(JSONObject jsonObj, String name) {
		double ret = 0;

		if (jsonObj == null) {
			return ret;
		}

		if (jsonObj.has(name)) {
			try {
				ret = jsonObj.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static long optLong(JSONObject jsonObj, String name) {
		long ret = 0;

		if (jsonObj == null) {
			return ret;
		}

		if (jsonObj.has(name)) {
			try {
				ret = jsonObj.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static JSONArray optJsonArray(JSONObject jsonObj, String name) {
		JSONArray ret = null;

		if (jsonObj == null) {
			return ret;
		}

		if (jsonObj.has(name)) {
			try {
				ret = jsonObj.getJSONArray(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static JSONObject optJsonObject(JSONObject jsonObj, String name) {
		JSONObject ret = null;

		if (jsonObj == null) {
			return ret;
		}

		if (jsonObj.has(name)) {
			try {
				ret = jsonObj.getJSONObject(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
