/*
 * Builds a payment push by copying type, title and content from a base push and reading the sales,
 * amount and order number from its raw JSON.
 */
package com.bravilia.qianbao.push.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayData extends BasePushData implements Serializable {
	private static final long serialVersionUID = 1L;
	public double money;
	public String orderNum;
	public String sales;
	public PushPayData(BasePushData data) {
		this.type = data.type;
		this.title = data.title;
		this.content = data.content;
		try {
			JSONObject jsonObject = new JSONObject(data.json);
			// Read in this order, so a missing sales key leaves money at 0 and orderNum null.
			sales = jsonObject.getString("sales");
			money = jsonObject.getDouble("money");
			orderNum = jsonObject.getString("order_num");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The empty form is still tagged as a payment push (type 7).
	 */
	public PushPayData() {
		this.type = KEY_TYPE_GOTO_PAY; 
	}
}
