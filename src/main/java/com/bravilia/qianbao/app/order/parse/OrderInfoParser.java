/*
 * Parses an order response into an OrderDetail, copying each field from the response's "detail"
 * object with the optional getters of the parser helper from BaseParser. Keys are snake_case and
 * map one-to-one onto camelCase fields; numeric values go to int or double fields and the rest are
 * read as strings. Unlike the order-detail activity's parser, it never checks whether "detail"
 * exists, and it creates an OrderDetail on each call.
 */
package com.bravilia.qianbao.app.order.parse;

import com.bravilia.qianbao.model.OrderDetail;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfoParser
        extends BaseParser {

    @Override
    protected final Object parseInfo(final String result) throws JSONException {
        // Malformed text makes this constructor throw JSONException, which parseInfo passes on to
        // its caller.
        final JSONObject object = new JSONObject(result);
        final JSONObject detailObject = parser.optJsonObject(object, "detail");
        final OrderDetail detail = new OrderDetail();
        detail.seq = parser.optInt(detailObject, "seq");
        detail.creator = parser.optString(detailObject, "creator");
        detail.userPhone = parser.optString(detailObject, "user_phone");
        detail.preFlag = parser.optString(detailObject, "pre_flag");
        detail.sales = parser.optString(detailObject, "sales");
        detail.brandId = parser.optString(detailObject, "brand_id");
        detail.shopId = parser.optString(detailObject, "shop_id");
        detail.currentPrice = parser.optDouble(detailObject, "current_price");
        // contract_price is kept as a string, while current_price, price_real, price_total and
        // price_pre are read as doubles.
        detail.contractPrice = parser.optString(detailObject, "contract_price");
        detail.payType = parser.optString(detailObject, "pay_type");
        detail.userId = parser.optString(detailObject, "user_id");
        detail.channelId = parser.optString(detailObject, "channel_id");
        detail.shopName = parser.optString(detailObject, "shop_name");
        detail.content = parser.optString(detailObject, "content");
        // state is read as an int code.
        detail.state = parser.optInt(detailObject, "state");
        detail.createType = parser.optString(detailObject, "create_type");
        detail.contractImageNum = parser.optString(detailObject, "contract_image_num");
        detail.shopAddress = parser.optString(detailObject, "shop_address");
        detail.priceReal = parser.optDouble(detailObject, "price_real");
        detail.brandName = parser.optString(detailObject, "brand_name");
        // The three contract image keys are read one by one; contract_image_num is stored as a
        // string and does not limit them.
        detail.contractImage1 = parser.optString(detailObject, "contract_image1");
        detail.contractImage2 = parser.optString(detailObject, "contract_image2");
        detail.contractImage3 = parser.optString(detailObject, "contract_image3");
        detail.priceTotal = parser.optDouble(detailObject, "price_total");
        detail.pricePre = parser.optDouble(detailObject, "price_pre");
        detail.channelName = parser.optString(detailObject, "channel_name");
        // create_time is kept as the raw string and is not converted here.
        detail.createTime = parser.optString(detailObject, "create_time");
        detail.salesName = parser.optString(detailObject, "sales_name");
        detail.orderNumber = parser.optString(detailObject, "order_number");
        return detail;
    }
}
