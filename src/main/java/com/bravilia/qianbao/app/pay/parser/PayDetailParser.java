/*
 * Turns a JSON response into one SalesInfo, read from the object under "detail". It overrides
 * BaseParser's parseInfo and uses the inherited parser helper for optional lookups.
 */
package com.bravilia.qianbao.app.pay.parser;

import com.bravilia.qianbao.app.pay.model.SalesInfo;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 数据解析
 *
 */
public final class PayDetailParser extends BaseParser {

    @Override
    protected final Object parseInfo(final String content) throws JSONException {
        // new JSONObject throws JSONException when content is not a JSON object, and parseInfo
        // passes that exception on.
        JSONObject jsonObj = new JSONObject(content);
        JSONObject jsonData = parser.optJsonObject(jsonObj, "detail");
        SalesInfo salesInfo = null;
        // An empty detail object yields null rather than a SalesInfo with default fields, so
        // callers must check for null.
        if (jsonData.length() != 0) {
            salesInfo = new SalesInfo();
            salesInfo.categoryName = parser.optString(jsonData, "category");
            salesInfo.name = parser.optString(jsonData, "name");
            salesInfo.channelId = parser.optInt(jsonData, "channel_id");
            salesInfo.userState = parser.optInt(jsonData, "user_state");
            salesInfo.brandName = parser.optString(jsonData, "brand_name");
            salesInfo.shopName = parser.optString(jsonData, "shop_name");
            salesInfo.brandId = parser.optInt(jsonData, "brand_id");
            salesInfo.shopId = parser.optInt(jsonData, "shop_id");
            // hasShop is derived rather than read: any nonzero shop_id counts as having a shop,
            // and shop_id 0 gives false.
            salesInfo.hasShop = salesInfo.shopId != 0;
            salesInfo.telephone = parser.optString(jsonData, "telephone");
            int cooperation = parser.optInt(jsonData, "cooperation");
            // Only the value 1 turns subsidyEnabled on; any other value leaves the field as it
            // was. pre_cooperation and isTrial below follow the same rule.
            if (cooperation == 1) {
                salesInfo.subsidyEnabled = true;
            }
            int preCooperation = parser.optInt(jsonData, "pre_cooperation");
            if (preCooperation == 1) {
                salesInfo.isTrial = true;
            }
        }
        return salesInfo;
    }

}
