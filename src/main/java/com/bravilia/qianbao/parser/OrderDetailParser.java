/*
 * Reads a single order from the reply into an OrderDetail. Its fields sit two levels down, in
 * data.detail.detail. Every field is copied with a JsonUtil reader, so missing keys simply give
 * defaults.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.OrderDetail;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDetailParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) throws JSONException {
		// Empty or malformed data throws here, and BaseParser leaves data null.
		JSONObject jsonObj = new JSONObject(data);

		JSONObject detailObj = parser.optJsonObject(jsonObj, "detail");
		{
			OrderDetail order = new OrderDetail();
			// The inner detail object is read from the outer one. If either level is missing,
			// columns is null and every field below gets its default: null for strings, 0 for
			// numbers.
			JSONObject columns = parser.optJsonObject(detailObj, "detail");
			
			order.sequence = parser.optInt(columns, "seq");
			order.orderCreator = parser.optString(columns, "creator");
			order.userPhone = parser.optString(columns, "user_phone");
			order.preFlag = parser.optString(columns, "pre_flag");
			order.sales = parser.optString(columns, "sales");
			order.brandId = parser.optString(columns, "brand_id");
			order.shopId = parser.optString(columns, "shop_id");
			order.currentPrice = parser.optDouble(columns, "current_price");
			// contract_price is kept as text, while the other prices are doubles.
			order.contractPrice = parser.optString(columns, "contract_price");
			order.payType = parser.optString(columns, "pay_type");
			order.userId = parser.optString(columns, "user_id");
			order.channelId = parser.optString(columns, "channel_id");
			order.shopName = parser.optString(columns, "shop_name");
			order.content = parser.optString(columns, "content");
			order.state = parser.optInt(columns, "state");
			order.createType = parser.optString(columns, "create_type");
			// contract_image_num is kept as text, alongside the three contract image fields.
			order.contractImageNum = parser.optString(columns, "contract_image_num");
			order.shopAddress = parser.optString(columns, "shop_address");
			order.priceReal = parser.optDouble(columns, "price_real");
			order.brandName = parser.optString(columns, "brand_name");
			order.contractImage1 = parser.optString(columns, "contract_image1");
			order.contractImage2 = parser.optString(columns, "contract_image2");
			order.contractImage3 = parser.optString(columns, "contract_image3");
			order.priceTotal = parser.optDouble(columns, "price_total");
			order.pricePre = parser.optDouble(columns, "price_pre");
			order.braviliaPrice = parser.optDouble(columns, "bravilia_price");
			order.channelName = parser.optString(columns, "channel_name");
			order.createTime = parser.optString(columns, "create_time");
			order.salesName = parser.optString(columns, "sales_name");
			// 订单编号
			order.orderNumber = parser.optString(columns, "order_number");
			// shopping_id is read as an int, unlike the text ids above.
			order.shoppingId = parser.optInt(columns, "shopping_id");
			return order;
		}
	}
}
