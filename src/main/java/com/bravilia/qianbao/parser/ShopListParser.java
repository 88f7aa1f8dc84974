/*
 * Builds a list of BrandShopItem entries from the data object's items array, one per element in
 * order, with every field copied as text.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.model.BrandShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopListParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		// Empty data gives null; a missing or empty items array gives an empty list.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<BrandShopItem> datas = new ArrayList<BrandShopItem>();
		try {
			JSONObject jsonObj = new JSONObject(data);

			// A local JsonUtil shadows the inherited parser field, so this method works even if
			// that field was never set.
			JsonUtil parser = new JsonUtil();
			JSONArray categoryArray = parser.optJsonArray(jsonObj, "items");
			if (categoryArray != null && categoryArray.length() > 0) {
				BrandShopItem shopItem;
				JSONObject typeObj;
				int len = categoryArray.length();
				for (int i = 0; i < len; ++i) {
					shopItem = new BrandShopItem();
					typeObj = (JSONObject) categoryArray.get(i);
					shopItem.brandId = parser.optString(typeObj, "brand_id");
					shopItem.brandName = parser.optString(typeObj, "brand_name");
					shopItem.channelId = parser
							.optString(typeObj, "channel_id");
					shopItem.channelName = parser.optString(typeObj,
							"channel_name");
					shopItem.contactor = parser.optString(typeObj, "contactor");
					// Coordinates are kept as strings here, so a missing latitude or longitude
					// becomes an empty string rather than 0.
					shopItem.latitude = parser.optString(typeObj, "latitude");
					shopItem.longitude = parser.optString(typeObj, "longitude");
					shopItem.shopAddress = parser.optString(typeObj,
							"shop_address");
					shopItem.shopId = parser.optString(typeObj, "shop_id");
					shopItem.shopName = parser.optString(typeObj, "shop_name");
					shopItem.telephone = parser.optString(typeObj, "telephone");

					datas.add(shopItem);
				}
			}
		} catch (JSONException e) {
			// Data that is not a JSON object is printed, and the empty list is returned.
			e.printStackTrace();
		}
		return datas;
	}
}
