/*
 * Turns the data object's items array into a list of CategoryInfo, one per element in array order.
 * Each one carries the titles of its goods_list entries.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.model.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds categories from items. The brand count is stored as text in brandNum.
 */
public final class BrandGoodsParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		// A missing data field reaches here as an empty string and yields null rather than an
		// empty list.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<CategoryInfo> datas = new ArrayList<CategoryInfo>();
		try {
			JSONObject jsonObj = new JSONObject(data);

			JSONArray categoryArray = parser.optJsonArray(jsonObj, "items");
			// A missing or empty items array gives an empty list, not null.
			if (categoryArray != null && categoryArray.length() > 0) {
				CategoryInfo category;
				JSONObject typeObj;
				int len = categoryArray.length();
				for (int i = 0; i < len; ++i) {
					category = new CategoryInfo();
					typeObj = (JSONObject) categoryArray.get(i);
					category.categoryId = parser.optString(typeObj, "id");
					category.categoryName = parser.optString(typeObj, "title");
					int brandNum = parser.optInt(typeObj, "brand_num");
					// A missing brand_num reads as 0 and is stored as "0".
					category.brandNum = String.valueOf(brandNum);
					category.iconUrl = parser.optString(typeObj, "icon");

					JSONArray titleArray = parser
							.optJsonArray(typeObj, "goods_list");
					// titles stays unset when goods_list is missing or empty, so callers may find
					// null there.
					if (titleArray != null && titleArray.length() > 0) {
						String title;
						int goodsCount = titleArray.length();
						category.titles = new ArrayList<String>();
						JSONObject goodsObj;
						for (int j = 0; j < goodsCount; ++j) {
							goodsObj = (JSONObject) titleArray.get(j);
							title = parser.optString(goodsObj, "title");
							category.titles.add(title);
						}
					}

					datas.add(category);
				}
			}
		} catch (JSONException e) {
			// Data text that is not a JSON object is printed here, and the empty list is returned.
			e.printStackTrace();
		}
		return datas;
	}
}
