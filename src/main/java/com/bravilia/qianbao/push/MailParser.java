package com.bravilia.qianbao.push;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the customer's mailbox (ApiUrls.customerGetMailV2Url): what clerks sent since the last
 * fetch. data = {goods:[quote...], talks:[message...]}. A quote carries the goods keys that
 * GoodsListParser reads plus session_id (the price request it answers); a message carries the
 * clerk's keys plus type (0 text, 1 location, 4 image, 5 goods), content, latitude, longitude,
 * address and, for an image, image1.
 */
final class MailParser extends BaseParser {

	/**
	 * Both lists always exist, possibly empty, so callers can check their size directly.
	 */
	static final class Mail {
		final ArrayList<ParityInfo> goods = new ArrayList<ParityInfo>();
		final ArrayList<ParityInfo> talks = new ArrayList<ParityInfo>();
	}

	@Override
	protected final Object parseInfo(String data) throws JSONException {
		JSONObject object = new JSONObject(data);
		Mail mail = new Mail();
		JSONArray goods = parser.optJsonArray(object, "goods");
		// A missing array reads as null and is skipped, leaving the list empty.
		for (int i = 0; goods != null && i < goods.length(); i++) {
			JSONObject item = goods.getJSONObject(i);
			ParityInfo info = readItem(item);
			// Quotes are stored as type 5, the goods message type.
			info.setType(5);
			// session_id is kept in replyCount; readers of saved quotes find the price request
			// there.
			info.setReplyCount(parser.optInt(item, "session_id"));
			mail.goods.add(info);
		}
		JSONArray talks = parser.optJsonArray(object, "talks");
		for (int i = 0; talks != null && i < talks.length(); i++) {
			JSONObject item = talks.getJSONObject(i);
			ParityInfo info = readItem(item);
			info.setType(parser.optInt(item, "type"));
			info.setTitle(parser.optString(item, "content"));
			// Location fields reuse name slots: latitude in brandName, longitude in shopName,
			// address in goodsName.
			info.setBrandName(parser.optString(item, "latitude"));
			info.setShopName(parser.optString(item, "longitude"));
			info.setGoodsName(parser.optString(item, "address"));
			// Sent by the clerk, not yet read.
			info.setVisible(true);
			info.setSelected(false);
			mail.talks.add(info);
		}
		return mail;
	}

	/** The clerk and goods keys shared by quotes and messages, stored where ParityDatabase reads them. */
	private ParityInfo readItem(JSONObject item) {
		// Each key must stay in the slot ParityDatabase reads, e.g. thumb1 in remark and image1 in
		// goodsId.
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
		info.setPrice(parser.optDouble(item, "cutoff_rate"));
		info.setDiscount(parser.optDouble(item, "cutoff_money"));
		info.setClickCount(parser.optInt(item, "comment_num"));
		// Seconds to milliseconds: 1500000000 becomes 1500000000000.
		info.setCreateTime(parser.optLong(item, "create_time") * 1000L);
		return info;
	}
}
