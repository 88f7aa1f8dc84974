/*
 * Reads data's detail object into one OrderInfo. It returns null when detail is missing or has no
 * keys, and empty or malformed data throws to BaseParser.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShopInfoParser extends BaseParser {
	
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		JSONObject jsonObj = new JSONObject(data);
		OrderInfo shopInfo = null;
		
		JSONObject detailObj = parser.optJsonObject(jsonObj, "detail");
		if (detailObj != null && detailObj.length() != 0) {		
			shopInfo = new OrderInfo(detailObj);
		}
		
		return shopInfo;
	}
}
