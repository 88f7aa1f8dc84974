/*
 * Turns a JSON response into an ArrayList of PayDetailInfo, one for each element of the "items"
 * array, in array order. Besides copying fields, it derives each record's deduction, which
 * PayHistoryAdapter subtracts from the total to show the paid amount.
 */
package com.bravilia.qianbao.app.pay.parser;

import com.bravilia.qianbao.app.pay.model.PayDetailInfo;
import com.bravilia.qianbao.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 *
 */
public final class PayListParser extends BaseParser {
    @Override
    protected final Object parseInfo(final String content) throws JSONException {
        JSONObject jsonObj = new JSONObject(content);
        JSONArray jsonData = parser.optJsonArray(jsonObj, "items");
        // An empty items array gives an empty list, not null.
        ArrayList items = new ArrayList();
        for (int i = 0, len = jsonData.length(); i < len; i++) {
            // getJSONObject throws JSONException if an element is not an object, which stops the
            // whole list instead of skipping that entry.
            JSONObject jsonItem = jsonData.getJSONObject(i);
            PayDetailInfo info = new PayDetailInfo();
            info.orderNumber = parser.optString(jsonItem, "order_number");
            info.brandName = parser.optString(jsonItem, "brand_name");
            info.shopName = parser.optString(jsonItem, "shop_name");
            info.salesName = parser.optString(jsonItem, "sales_name");
            info.salesId = parser.optString(jsonItem, "sales");
            info.priceTotal = parser.optDouble(jsonItem, "price_total");
            info.coupon = parser.optDouble(jsonItem, "coupon");
            info.givenCoupon = parser.optDouble(jsonItem, "given_coupon");
            info.priceReal = parser.optDouble(jsonItem, "price_real");
            // 使用实际金额进行计算
            info.deduction = info.priceTotal - info.coupon - info.priceReal;
            info.createTime = parser.optLong(jsonItem, "create_time");
            info.payTime = parser.optLong(jsonItem, "pay_time");
            items.add(info);
        }
        return items;
    }
}
