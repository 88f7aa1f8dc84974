/*
 * Parses a settlement reply. It takes three money totals from the top of the data object and, when
 * items has entries, one record per entry in array order.
 */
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
		GeoInfo totals = new GeoInfo();
		// Empty or malformed data throws here; BaseParser catches it and data stays null.
		JSONObject obj = new JSONObject(data);

		totals.pickedMoney = parser.optDouble(obj, "picked_money");
		totals.totalMoney = parser.optDouble(obj, "total_money");
		totals.unPickedMoney = parser.optDouble(obj, "un_picked_money");

		int len;
		JSONArray recordArray = parser.optJsonArray(obj, "items");
		// records stays unset when items is missing or empty.
		if (recordArray != null && (len = recordArray.length()) > 0) {
			totals.records = new ArrayList<ItemInfo>();
			for (int i = 0; i < len; ++i) {
				// getJSONObject throws if an entry is not an object, which drops the whole result,
				// not just that record.
				JSONObject o = recordArray.getJSONObject(i);
				ItemInfo record = new ItemInfo();
				record.id = parser.optInt(o, "id");
				record.orderNumber = parser.optString(o, "order_number");
				record.reason = parser.optString(o, "reason");
				record.createTime = parser.optLong(o, "create_time");
				record.state = parser.optInt(o, "state");
				// money is narrowed from double to float, so 12.345678901 is kept as about
				// 12.345679.
				record.money = (float) parser.optDouble(o, "money");
				record.type = parser.optInt(o, "type");
				record.verifyState = parser.optInt(o, "verify_state");

				totals.records.add(record);
			}
		}
		return totals;
	}
}
