package com.bravilia.qianbao.parser;

import java.util.ArrayList;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.ItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Money totals go into GeoInfo coordinate fields, and record fields go into ItemInfo fields.
 */
public final class SettlementParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		GeoInfo structure = new GeoInfo();
		JSONObject obj = new JSONObject(data);

		// latitude holds picked_money, accuracy holds total_money, and longitude holds
		// un_picked_money.
		structure.latitude = Double.valueOf(parser.optDouble(obj, "picked_money"));
		structure.accuracy = Double.valueOf(parser.optDouble(obj, "total_money"));
		structure.longitude = Double.valueOf(parser.optDouble(obj, "un_picked_money"));

		int len;
		JSONArray statusArr = parser.optJsonArray(obj, "items");
		// points stays unset when items is missing or empty.
		if (statusArr != null && (len = statusArr.length()) > 0) {
			structure.points = new ArrayList<ItemInfo>();
			for (int i = 0; i < len; ++i) {
				JSONObject o = statusArr.getJSONObject(i);
				ItemInfo status = new ItemInfo();
				status.type = parser.optInt(o, "id");
				status.title = parser.optString(o, "order_number");
				status.link = parser.optString(o, "reason");
				status.timestamp = parser.optLong(o, "create_time");
				status.count = parser.optInt(o, "state");
				// Money narrows to float, so large or very precise amounts lose digits.
				status.ratio = (float) parser.optDouble(o, "money");
				status.width = parser.optInt(o, "type");
				status.height = parser.optInt(o, "verify_state");

				structure.points.add(status);
			}
		}
		return structure;
	}
}
