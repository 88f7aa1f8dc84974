/*
 * Turns a JSON response into an OrderDetailActivity.ShoppingDetail built from the response's
 * "detail" object. Each field is read through the optional getters of the parser helper from
 * BaseParser, and parseInfo returns the result as an Object.
 */
package com.bravilia.qianbao.app.order;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderDetailParser extends BaseParser {

    final OrderDetailActivity activity;

    OrderDetailParser(final OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(final String result) throws JSONException {
        // Malformed text makes this constructor throw JSONException, which parseInfo passes on to
        // its caller.
        final JSONObject object = new JSONObject(result);
        OrderDetailActivity.ShoppingDetail detail = null;
        final JSONObject detailObject = parser.optJsonObject(object, "detail");
        // Without a "detail" object the method returns null, not an empty detail, so callers must
        // check for null.
        if (detailObject != null) {
            // ShoppingDetail is a non-static inner class, so it must be created through an
            // activity instance.
            detail = activity.new ShoppingDetail();
            detail.id = parser.optInt(detailObject, "id");
            detail.content = parser.optString(detailObject, "content");
            detail.money = parser.optDouble(detailObject, "money");
            // Up to six full images and six thumbnails are read from the numbered keys image1 to
            // image6 and thumb1 to thumb6.
            detail.image1 = parser.optString(detailObject, "image1");
            detail.image2 = parser.optString(detailObject, "image2");
            detail.image3 = parser.optString(detailObject, "image3");
            detail.image4 = parser.optString(detailObject, "image4");
            detail.image5 = parser.optString(detailObject, "image5");
            detail.image6 = parser.optString(detailObject, "image6");
            detail.thumb1 = parser.optString(detailObject, "thumb1");
            detail.thumb2 = parser.optString(detailObject, "thumb2");
            detail.thumb3 = parser.optString(detailObject, "thumb3");
            detail.thumb4 = parser.optString(detailObject, "thumb4");
            detail.thumb5 = parser.optString(detailObject, "thumb5");
            detail.thumb6 = parser.optString(detailObject, "thumb6");
            detail.salesPhone = parser.optString(detailObject, "sales_phone");
            // salesName comes from the "name" key, not from a "sales_name" key.
            detail.salesName = parser.optString(detailObject, "name");
            detail.shopName = parser.optString(detailObject, "shop_name");
        }
        return detail;
    }
}
