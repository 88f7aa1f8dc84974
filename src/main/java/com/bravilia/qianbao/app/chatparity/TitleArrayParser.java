/*
 * Reads the "items" array of a JSON response and returns the strings of an item's "title" array as
 * a String[]. It returns null when no item has a non-empty title list.
 */
package com.bravilia.qianbao.app.chatparity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.parser.BaseParser;

/**
 * Parser for parity title array.
 */
final class TitleArrayParser extends BaseParser {

    final BaseFragmentActivity activity;

    TitleArrayParser(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String jsonStr) throws JSONException {
        String[] result = null;
        JSONArray array = null;

        JSONObject top = new JSONObject(jsonStr);
        // top.get throws JSONException when "items" is missing, and the cast fails when it is not
        // an array.
        array = (JSONArray) top.get("items");

        if (array != null && array.length() > 0) {
            JSONArray titles = null;

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                titles = this.parser.optJsonArray(item, "title");
                if (titles != null && titles.length() > 0) {
                    // Each item with titles replaces the result, so only the last such item
                    // counts; e.g. items with titles [a, b] then [c] give [c].
                    result = new String[titles.length()];

                    for (int j = 0; j < titles.length(); j++) {
                        result[j] = titles.getString(j);
                    }
                }
            }
        }
        return result;
    }
}
