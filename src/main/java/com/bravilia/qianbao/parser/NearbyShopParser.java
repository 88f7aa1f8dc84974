/*
 * Builds a list of ProductInfo shops from the data object's items array. Location, contact and
 * distance fields come from each element, and discount details come from its nested shop_discount
 * object.
 */
package com.bravilia.qianbao.parser;

import java.util.ArrayList;
import java.util.List;

import com.bravilia.qianbao.model.ProductInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyShopParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		JSONObject jsonObj = new JSONObject(data);

		JSONArray items = parser.optJsonArray(jsonObj, "items");
		int len = items.length();
		List<ProductInfo> infos = new ArrayList<ProductInfo>();
		for (int i = 0; i < len; ++i) {
			JSONObject column = (JSONObject) items.get(i);
			ProductInfo info = new ProductInfo();
			info.shopId = parser.optString(column, "shop_id");
			info.brandName = parser.optString(column, "brand_name");
			info.shopName = parser.optString(column, "shop_name");
			info.shopAddress = parser.optString(column, "shop_address");
			info.telephone = parser.optString(column, "telephone");
			// distance, longitude and latitude are doubles and read as 0 when missing.
			info.distance = parser.optDouble(column, "distance");
			info.categoryName = parser.optString(column, "category_name");
			info.longitude = parser.optDouble(column, "longitude");
			info.latitude = parser.optDouble(column, "latitude");

			// If shop_discount is absent, this object is null, so the discount fields below fall
			// back to 0 and null.
			JSONObject shopDiscount = parser.optJsonObject(column,
					"shop_discount");
			info.shopLevel = parser.optInt(shopDiscount, "shop_level");
			info.braviliaDiscount = parser.optString(shopDiscount, "bravilia_discount_content");
			info.shopDiscount = parser.optString(shopDiscount, "shop_discount_content");
			info.majorGoods = parser.optString(shopDiscount, "major_goods");
			// majorGoods is null only when shop_discount is missing; otherwise each comma becomes
			// two spaces, e.g. "tea,cake" turns into "tea  cake".
			if (info.majorGoods != null) {
				info.majorGoods = info.majorGoods.replace(",", "  ");
			}

			infos.add(info);
		}
		return infos;
	}
}
