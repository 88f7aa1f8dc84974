/*
 * Base for every reply parser. parseInBackground reads the common envelope fields, then hands the
 * data value as text to the subclass's parseInfo. Subclasses that use the parser field depend on
 * it being set here first.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
	protected JsonUtil parser;

	protected abstract Object parseInfo(String data) throws JSONException;
	
	public ApiResponse parseInBackground(final String rspStr) throws JSONException {		
		ApiResponse response = new ApiResponse();
		// An empty or null reply returns the defaults: success false, errorCode -100, data null.
		if (!TextUtils.isEmpty(rspStr)) {
			parser = new JsonUtil();
			JSONObject obj = new JSONObject(rspStr);
			response.errorCode = parser.optInt(obj, "error_code");
			response.errorMsg = parser.optString(obj, "error_msg");
			response.imCount = parser.optInt(obj, "im_count");
			String result = parser.optString(obj, "result");
			response.success = "success".equals(result);
			// A failure inside parseInfo is only printed and leaves data null, while the envelope
			// fields are still returned.
			try {
				String data = parser.optString(obj, "data");
				response.data = parseInfo(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}
}
