/*
 * Parses the category response for a CategoryInfo. It reduces the JSON items array to its title
 * strings, stores them in the owner's titles list and returns that same list.
 */
package com.bravilia.qianbao.model;

import android.text.TextUtils;

import com.bravilia.qianbao.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CategoryResponseHandler extends BaseParser {
    final CategoryInfo owner;

    CategoryResponseHandler(final CategoryInfo info) {
        super();
        owner = info;
    }

    @Override
    protected final Object parseInfo(final String text) {
        ArrayList<String> items = null;
        // Null or empty text returns null and leaves the owner's earlier titles as they were.
        if (TextUtils.isEmpty(text)) {
            items = null;
        } else {
            // Each response fills a new list, so a repeated fetch holds only the current titles.
            owner.titles = new ArrayList<String>();

            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONArray jsonArray = parser.optJsonArray(jsonObject, "items");
                // A missing items array gives a count of 0, so the new list stays empty.
                int count = jsonArray != null ? jsonArray.length() : 0;
                if (jsonArray != null && count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        String title = parser.optString(object, "title");
                        owner.titles.add(title);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            items = owner.titles;
        }
        return items;
    }
}
