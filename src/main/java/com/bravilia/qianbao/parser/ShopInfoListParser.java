/*
 * Turns the data object's items array into a list of OrderInfo, handing each element to the
 * OrderInfo constructor; parseInfo simply delegates to parseShopInfos.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.model.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopInfoListParser extends BaseParser {
	private ArrayList parseShopInfos(String data) {
		// Empty data gives null; unparsable data gives an empty list.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<OrderInfo> datas = new ArrayList<OrderInfo>();
		try {
			JSONObject jsonObj = new JSONObject(data);

			// A missing items key gives null, which leaves the list empty.
			JSONArray shopInfoArray = parser.optJsonArray(jsonObj, "items");
			for (int i = 0; shopInfoArray != null && i < shopInfoArray.length(); i++) {
				JSONObject detailObj = (JSONObject) shopInfoArray.get(i);

				// Each element is handed whole to the OrderInfo constructor.
				OrderInfo shopInfo = new OrderInfo(detailObj);
				datas.add(shopInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	@Override
	protected final Object parseInfo(String data) {
		return parseShopInfos(data);
	}
}
