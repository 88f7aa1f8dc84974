/*
 * Builds an order push by copying type, title and content from a base push and reading the order
 * number from its raw JSON.
 */
package com.bravilia.qianbao.push.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOrderData extends BasePushData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String orderNum;

	public PushOrderData(BasePushData baseData) {
		this.type = baseData.type;
		this.title = baseData.title;
		this.content = baseData.content;
		try {
			JSONObject jsonObject = new JSONObject(baseData.json);
			// The key is order_number at the top level; if it is absent, orderNum stays null.
			orderNum = jsonObject.getString("order_number");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PushOrderData() {
	}
}
