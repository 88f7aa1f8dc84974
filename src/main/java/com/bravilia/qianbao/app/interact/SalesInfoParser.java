/*
 * Builds a SalesInfo from the detail object of a JSON response, copying four text fields and
 * turning the discount field into display text.
 */
package com.bravilia.qianbao.app.interact;

import android.text.TextUtils;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SalesInfoParser extends BaseParser {

	final SalesInfoActivity activity;

	SalesInfoParser(SalesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String item) throws JSONException {
		SalesInfo info = new SalesInfo(activity);
		JSONObject json = new JSONObject(item);
		JSONObject sales = parser.optJsonObject(json, "detail");
		info.telephone = parser.optString(sales, "telephone");
		info.shopName = parser.optString(sales, "shop_name");
		info.name = parser.optString(sales, "name");
		info.brandName = parser.optString(sales, "brand_name");
		String discount = parser.optString(sales, "discount");
		// The discount value is itself the text of a JSON array, and each element is followed by a
		// blank line, so an array of a and b gives a, two newlines, b, two newlines.
		if (!TextUtils.isEmpty(discount)) {
			JSONArray array = new JSONArray(discount);
			// An empty array skips this block and leaves discount null; only an empty string
			// reaches the else branch, which sets it to an empty string.
			if (array.length() > 0) {
				StringBuffer result = new StringBuffer();
				for (int i = 0; i < array.length(); i++) {
					result.append(array.get(i)).append("\n\n");
				}
				info.discount = result.toString();
			}
		} else {
			info.discount = "";
		}
		return info;
	}

}
