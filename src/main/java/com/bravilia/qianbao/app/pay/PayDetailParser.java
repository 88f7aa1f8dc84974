/*
 * Turns the "detail" object of a response into a PayDetailInfo holding id, content, money, six
 * thumbnail strings and six image strings. It returns null when there is no "detail" object, and
 * BaseParser passes the result to the request that uses this parser.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.app.pay.model.PayDetailInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PayDetailParser extends BaseParser {
	final PayActivity activity;
	PayDetailParser(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object parseInfo(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		json = parser.optJsonObject(json, "detail");
		// When the helper yields no "detail" object, null is returned instead of an empty
		// PayDetailInfo, so callers must handle null.
		if (json == null) return null;
		
		PayDetailInfo detail = new PayDetailInfo();
		// The type is fixed at 3 for every detail built here, whatever the JSON holds.
		detail.type = 3;
		
		detail.id = parser.optString(json, "id");
		detail.content = parser.optString(json, "content");
		detail.money = parser.optDouble(json, "money");
		detail.thumb1 = parser.optString(json, "thumb1");
		detail.thumb2 = parser.optString(json, "thumb2");
		detail.thumb3 = parser.optString(json, "thumb3");
		detail.thumb4 = parser.optString(json, "thumb4");
		detail.thumb5 = parser.optString(json, "thumb5");
		detail.thumb6 = parser.optString(json, "thumb6");
		
		detail.image1 = parser.optString(json, "image1");
		detail.image2 = parser.optString(json, "image2");
		detail.image3 = parser.optString(json, "image3");
		detail.image4 = parser.optString(json, "image4");
		detail.image5 = parser.optString(json, "image5");
		detail.image6 = parser.optString(json, "image6");
		
		return detail;
	}

}
