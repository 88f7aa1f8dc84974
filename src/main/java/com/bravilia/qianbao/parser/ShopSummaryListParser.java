/*
 * Builds a list of ShopSummary entries from the data object's shop_list array, copying ids,
 * contact details, address and names as text.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.model.ShopSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopSummaryListParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		// Empty data gives null, while a missing or empty shop_list gives an empty list.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<ShopSummary> datas = new ArrayList<ShopSummary>();
		try {
			JSONObject jsonObj = new JSONObject(data);

			JsonUtil parser = new JsonUtil();
			// The array key here is shop_list, not items as in the other list parsers.
			JSONArray itemArray = parser.optJsonArray(jsonObj, "shop_list");
			if (itemArray != null && itemArray.length() > 0) {
				ShopSummary item;
				JSONObject typeObj;
				int len = itemArray.length();
				for (int i = 0; i < len; ++i) {
					item = new ShopSummary();
					typeObj = (JSONObject) itemArray.get(i);

					item.shopId = parser.optString(typeObj, "shop_id");
					item.telephone = parser.optString(typeObj, "telephone");
					item.shopAddress = parser.optString(typeObj, "shop_address");
					item.shopName = parser.optString(typeObj, "shop_name");
					item.brandName = parser.optString(typeObj, "brand_name");
					datas.add(item);
				}
			}
		} catch (JSONException e) {
			// Unparsable data is printed, and the empty list is returned.
			e.printStackTrace();
		}
		return datas;
	}
}
