package com.bravilia.qianbao.app.chatparity;

import java.util.ArrayList;
import java.util.List;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 物品列表解析器
final class SessionInfoParser extends BaseParser {
	/**
	 * Besides parsing the items, this fills the icon, send count and deadline fields on the
	 * activity.
	 */
	final ChatListActivity activity;

	SessionInfoParser(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String response) throws JSONException {
		List<ParityInfo> list = new ArrayList<ParityInfo>();
		JSONObject object = new JSONObject(response);
		activity.icoUrl = parser.optString(object, "icon");
		activity.sendNum = parser.optInt(object, "send_num");
		// 创建时间之后的三天
		activity.downTimeMillis = 3L*24*60*60*1000
				+parser.optLong(object, "create_time") * 1000L;
		
		JSONArray array = parser.optJsonArray(object, "items");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ParityInfo info = new ParityInfo();
				info.setRemark(parser.optString(item, "thumb1"));
				info.setExtra1(parser.optString(item, "thumb2"));
				info.setExtra2(parser.optString(item, "thumb3"));
				info.setExtra3(parser.optString(item, "thumb4"));
				info.setExtra4(parser.optString(item, "thumb5"));
				info.setExtra5(parser.optString(item, "thumb6"));

				info.setGoodsId(parser.optString(item, "image1"));
				info.setCategoryId(parser.optString(item, "image2"));
				info.setPhone(parser.optString(item, "image3"));
				info.setEmail(parser.optString(item, "image4"));
				info.setAddress(parser.optString(item, "image5"));
				info.setImageUrl(parser.optString(item, "image6"));

				info.setQuestion(parser.optString(item, "phone"));
				info.setLikeCount(parser.optInt(item, "shop_id"));
				info.setTag(parser.optString(item, "desc"));
				info.setSellerId(parser.optString(item, "brand_name"));
				info.setCategoryName(parser.optString(item, "shop_name"));
				info.setStatus(parser.optInt(item, "id"));
				info.setLevel(parser.optInt(item, "verified"));
				info.setSellerName(parser.optString(item, "name"));
				info.setViewCount(parser.optInt(item, "cooperative"));
				info.setScore(parser.optDouble(item, "money"));

				// Multiplying by 1000L gives milliseconds and avoids int overflow.
				info.setCreateTime(parser.optInt(item, "create_time") * 1000L);
				info.setType(5);
				info.setReplyCount(activity.sessionId);

				info.setPrice(parser.optDouble(item, "cutoff_rate"));

				info.setClickCount(parser.optInt(item, "comment_num"));
				info.setDiscount(parser.optDouble(item, "cutoff_money"));		

				// The top-level "icon" is stored only on the first item.
				if (i == 0) {
					// 列表的图标只放在第一项中
					info.setUserId(parser.optString(object, "icon"));		
				}

				list.add(info);
			}
		}
		return list;
	}
}
