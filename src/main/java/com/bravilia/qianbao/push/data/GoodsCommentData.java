/*
 * Builds a goods-comment push from an already parsed base push: type, title and content are
 * copied, and the goods id, session id and sender phone are read from the base object's raw JSON.
 */
package com.bravilia.qianbao.push.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentData extends BasePushData implements Serializable{
	private static final long serialVersionUID = 8200201148340503420L;
	public int goodsId;
	public int session_id;
	public String from_phone;
	public GoodsCommentData(BasePushData data){
		this.type = data.type;
		this.title = data.title;
		this.content = data.content;
		try {
			JSONObject object = new JSONObject(data.json);
			// These keys sit in a nested extra object; if extra or any earlier key is missing,
			// that field and the ones after it stay 0 or null.
			JSONObject extra = object.getJSONObject("extra");
			goodsId = extra.getInt("goods_id");
			session_id = extra.getInt("session_id");
			from_phone = extra.getString("from_phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public GoodsCommentData() {
	}
}
