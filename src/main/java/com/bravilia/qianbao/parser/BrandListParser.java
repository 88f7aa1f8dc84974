/*
 * Reads the data object's items into a list of PairInfo brand entries. When the reply carries a
 * positive timestamp, it also saves that value in shared preferences under NearBrandChangeTime.
 */
package com.bravilia.qianbao.parser;

import android.text.TextUtils;

import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.model.PairInfo;
import com.bravilia.qianbao.util.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrandListParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		// Empty data gives null; a missing items array gives an empty list.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<PairInfo> datas = new ArrayList<PairInfo>();
		try {
			JSONObject jsonObj = new JSONObject(data);
			long time = parser.optLong(jsonObj, "timestamp");
			// Only a positive timestamp is stored, so a missing key (read as 0) leaves the
			// previously saved time as it was.
			if (time > 0) {
				PrefsStore.commitEditor(PrefsStore.getInstance(
						BraviLiaApplication.getInstance()).prefs.edit()
						.putLong("NearBrandChangeTime", time));
			}

			JSONArray brandArray = parser.optJsonArray(jsonObj, "items");
			if (brandArray != null && brandArray.length() > 0) {
				int len = brandArray.length();
				JSONObject typeObj;
				for (int i = 0; i < len; ++i) {
					PairInfo pair = new PairInfo();
					typeObj = (JSONObject) brandArray.get(i);
					pair.brandId = parser.optString(typeObj, "id");
					pair.brandName = parser.optString(typeObj, "title");
					String firstChar = parser.optString(typeObj, "first_letter");
					// optString gives null only for a null object, so this mostly guards that case
					// and keeps firstLetter non-null.
					pair.firstLetter = TextUtils.isEmpty(firstChar) ? "" : firstChar;
					int shopNum = parser.optInt(typeObj, "shop_num");
					// The shop count is kept as text; a missing shop_num becomes "0".
					pair.shopNum = String.valueOf(shopNum);

					datas.add(pair);
				}
			}
		} catch (JSONException e) {
			// Unparsable data is only printed, and the empty list is returned.
			e.printStackTrace();
		}
		return datas;
	}
}
