package com.bravilia.qianbao.parser;

import java.util.ArrayList;

import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.ItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the money totals into a GeoInfo and each record into an ItemInfo.
 */
public final class SettlementParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		GeoInfo structure = new GeoInfo();
		JSONObject obj = new JSONObject(data);

		structure.pickedMoney = parser.optDouble(obj, "picked_money");
		structure.totalMoney = parser.optDouble(obj, "total_money");
		structure.unPickedMoney = parser.optDouble(obj, "un_picked_money");

		int len;
		JSONArray statusArr = parser.optJsonArray(obj, "items");
		// records stays unset when items is missing or empty.
		if (statusArr != null && (len = statusArr.length()) > 0) {
			structure.records = new ArrayList<ItemInfo>();
			for (int i = 0; i < len; ++i) {
				JSONObject o = statusArr.getJSONObject(i);
				ItemInfo status = new ItemInfo();
				status.id = parser.optInt(o, "id");
				status.orderNumber = parser.optString(o, "order_number");
				status.reason = parser.optString(o, "reason");
				status.createTime = parser.optLong(o, "create_time");
				status.state = parser.optInt(o, "state");
				// Money narrows to float, so large or very precise amounts lose digits.
				status.money = (float) parser.optDouble(o, "money");
				status.type = parser.optInt(o, "type");
				status.verifyState = parser.optInt(o, "verify_state");

				structure.records.add(status);
			}
		}
		return structure;
	}
}
