package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.app.chatparity.model.ParityResult;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品评论列表解析器：{items:[{comment, user_phone, create_time(秒)}]}
 */
final class GoodsInfoParser extends BaseParser {

	final GoodsCommentActivity activity;

	GoodsInfoParser(GoodsCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String data) throws JSONException {
		ArrayList<ParityResult> list = new ArrayList<ParityResult>();
		JSONObject object = new JSONObject(data);
		JSONArray array = parser.optJsonArray(object, "items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ParityResult comment = new ParityResult();
				comment.message = parser.optString(item, "comment");
				comment.detail = parser.optString(item, "user_phone");
				comment.timestamp = parser.optLong(item, "create_time");
				list.add(comment);
			}
		}
		return list;
	}
}
