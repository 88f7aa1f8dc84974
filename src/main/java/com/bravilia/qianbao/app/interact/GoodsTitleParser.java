/*
 * Turns a JSON response into the array of strings under a category's title key, reading the
 * categories in the items array in order.
 */
package com.bravilia.qianbao.app.interact;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GoodsTitleParser extends BaseParser {

	final SelectGoodsActivity activity;

	GoodsTitleParser(SelectGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String item) throws JSONException {
		String[] titles = null;
		JSONObject json = new JSONObject(item);
		JSONArray array = (JSONArray) json.get("items");
		if (array != null && array.length() > 0) {
			JSONObject category;
			for (int i = 0; i < array.length(); i++) {
				category = array.getJSONObject(i);
				JSONArray subTitles = parser.optJsonArray(category, "title");
				if (subTitles != null && subTitles.length() > 0) {
					// Each non-empty title array replaces the previous result. With three
					// categories where only the second and third have titles, the third's strings
					// are returned; with none, null is returned.
					titles = new String[subTitles.length()];
					for (int j = 0; j < subTitles.length(); j++) {
						titles[j] = subTitles.getString(j);
					}
				}
			}
		}
		return titles;
	}
}
