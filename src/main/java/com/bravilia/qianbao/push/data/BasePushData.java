package com.bravilia.qianbao.push.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePushData implements Serializable{
	public static final long serialVersionUID = 1L;
	/**
	 * 交易推送
	 */
	public static final int KEY_TYPE_GOTO_PAY = 7;
	/**
	 * 系统通知
	 * */
	public static final int KEY_TYPE_NOTICE_ACTION = 5;
	public static final int KEY_TYPE_ACTIVE = 3;
	/**
	 * 接收订单
	 */
	public static final int KEY_TYPE_RECIEVE_ORDER = 6;
	/**
	 * 提醒评论
	 */
	public static final int KEY_TYPE_GOODS_COMMENT = 10;
	public int type;
	public String title;// 类型的标题
	public String content;// 显示的内容
	public String action;// 动作
	public String json;

	public BasePushData() {

	}

	/**
	 * Fields are filled in order; the first missing or mistyped key throws, leaving that field and
	 * all later ones at default. json is kept whatever the keys, for the subclasses to read.
	 */
	public BasePushData(String json) {
		this.json = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			type = jsonObject.getInt("type");
			title = jsonObject.getString("title");
			content = jsonObject.getString("content");
			action = jsonObject.getString("action");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
