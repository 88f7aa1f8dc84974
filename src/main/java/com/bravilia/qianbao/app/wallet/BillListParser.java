/*
 * Turns a bill-list JSON response into a list of WalletRecord objects, one per element of the
 * root's "items" array, copying each element's money, create_time, type and desc values into the
 * record's amount, timestamp, type and label; the filled list is the parse result.
 */
package com.bravilia.qianbao.app.wallet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bravilia.qianbao.app.wallet.model.WalletRecord;
import com.bravilia.qianbao.parser.BaseParser;
import com.bravilia.qianbao.parser.JsonUtil;

final class BillListParser extends BaseParser {
    final WalletBillActivity activity;

    BillListParser(WalletBillActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String json)
            throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray items = JsonUtil.optJsonArray(root, "items");
        ArrayList records = new ArrayList();
        int count = items.length();
        // An empty array returns the empty list at once, so callers get a list rather than null.
        if (count == 0) {
            return records;
        }
        for (int i = 0; i < count; i++) {
            // getJSONObject throws JSONException when an element is not an object, which ends the
            // whole parse instead of skipping that item.
            JSONObject item = items.getJSONObject(i);
            WalletRecord walletRecord = new WalletRecord();
            // The "type" field is the in/out kind the bill adapter shows.
            walletRecord.amount = parser.optDouble(item, "money");
            walletRecord.timestamp = parser.optLong(item, "create_time");
            walletRecord.type = parser.optInt(item, "type");
            walletRecord.label = parser.optString(item, "desc");
            records.add(walletRecord);
        }
        return records;
    }
}
