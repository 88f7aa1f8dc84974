/*
 * Collects the data object's items into a ListHolder of PriceInfo rows, each holding order number,
 * shop name and real price.
 */
package com.bravilia.qianbao.parser;

import java.util.ArrayList;

import com.bravilia.qianbao.model.ListHolder;
import com.bravilia.qianbao.model.PriceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderListParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		ListHolder holder = null;
		try {
			holder = new ListHolder();
			holder.items = new ArrayList<PriceInfo>();

			JsonUtil parser = new JsonUtil();

			JSONObject jsonObj = new JSONObject(data);
			// Unlike the JsonUtil readers, getJSONArray throws when items is missing, which lands
			// in the catch and returns the empty holder.
			JSONArray list = jsonObj.getJSONArray("items");
			if (list == null) {
				return holder;
			}

			int len = list.length();
			for (int i = 0; i < len; ++i) {
				JSONObject detailCol = list.getJSONObject(i);
				PriceInfo priceInfo = new PriceInfo();
				priceInfo.orderNumber = parser.optString(detailCol, "order_number");
				priceInfo.shopName = parser.optString(detailCol, "shop_name");
				priceInfo.amount = parser.optDouble(detailCol, "price_real");
				holder.items.add(priceInfo);
			}
		} catch (JSONException e) {
			// On any JSON failure the holder is still returned, with the rows read so far.
			e.printStackTrace();
		}

		return holder;
	}
}
