/*
 * Turns a JSON response into a list of ParityInfo, with one entry for each element of its "items"
 * array, copying each item's keys into the setters shown. A missing or empty "items" array gives
 * an empty list rather than null.
 */
package com.bravilia.qianbao.app.chatparity;

import java.util.ArrayList;
import java.util.List;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//读取物品列表解析器
public final class GoodsListParser extends BaseParser {
	@Override
	protected final Object parseInfo(String jsonStr) throws JSONException {
		List<ParityInfo> list = new ArrayList<ParityInfo>();
		// Malformed text makes new JSONObject throw JSONException, which parseInfo passes up to
		// its caller.
		JSONObject object = new JSONObject(jsonStr);
		// The null check below lets a response without "items" still parse.
		JSONArray array = parser.optJsonArray(object, "items");
		if (array != null && array.length() > 0) {
			int i = 0;
			while (i < array.length()) {
				// If any element is not an object, getJSONObject throws and the whole parse fails,
				// including items already read.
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

				// create_time is given in seconds. Multiplying by 1000L does the arithmetic in
				// long, so millisecond values like 1,700,000,000,000 do not overflow int.
				info.setCreateTime(parser.optInt(item, "create_time") * 1000L);
				info.setType(5);

				info.setPrice(parser.optDouble(item, "cutoff_rate"));

				info.setClickCount(parser.optInt(item, "comment_num"));
				info.setDiscount(parser.optDouble(item, "cutoff_money"));

				if (i == 0) {
					// 列表的图标只放在第一项中
					info.setUserId(parser.optString(object, "icon"));
				}

				list.add(info);
			//赋完一个值，放list中
			  //开始下一个。
				i++;
			}
		}

		return list;
	}
}
