/*
 * The API server stand-in's endpoints of the payment jobs: orders (detail, create, cancel, history),
 * the wallet (detail, pay, withdrawal, top-up), vouchers, store payments, clerks' sales info, and the
 * WeChat and UnionPay payment requests. Money and orders go through the Ledger. See ApiServer.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Endpoint;

import org.json.JSONException;
import org.json.JSONObject;

final class PayEndpoints {
	static final int NO_SUCH_CLERK = 205;

	static void register(final ApiServer server) {
		server.route("/wallet/detail/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				return new JSONObject().put("detail", server.ledger.walletDetail(call.needUser().getString("phone")));
			}
		});
		server.route("/order/get_sales_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject clerk = server.seedItem("clerks", "phone", call.need("sales"));
				if (clerk == null) {
					return new JSONObject().put("detail", new JSONObject());
				}
				JSONObject shop = server.seedItem("shops", "shop_id", clerk.getString("shop_id"));
				return new JSONObject().put("detail", new JSONObject().put("category", clerk.getString("category"))
						.put("name", clerk.getString("name")).put("telephone", clerk.getString("phone"))
						.put("user_state", clerk.getInt("user_state")).put("cooperation", clerk.getInt("cooperation"))
						.put("pre_cooperation", clerk.getInt("pre_cooperation"))
						.put("channel_id", shop.getInt("channel_id")).put("brand_id", shop.getInt("brand_id"))
						.put("brand_name", shop.getString("brand_name")).put("shop_id", shop.getInt("shop_id"))
						.put("shop_name", shop.getString("shop_name")));
			}
		});
		server.route("/order/create/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				JSONObject clerk = server.seedItem("clerks", "phone", call.need("sales"));
				if (clerk == null) {
					throw new ApiError(NO_SUCH_CLERK, "店员不存在");
				}
				JSONObject shop = server.seedItem("shops", "shop_id", clerk.getString("shop_id"));
				double price = Double.parseDouble(call.need("contract_price"));
				String current = call.param("current_price");
				String shoppingId = call.param("shopping_id");
				return new JSONObject().put("detail", server.ledger.newOrder(new JSONObject()
						.put("user_phone", user.getString("phone")).put("user_id", user.getString("user_id"))
						.put("sales", clerk.getString("phone")).put("sales_name", clerk.getString("name"))
						.put("creator", user.getString("phone")).put("shop_id", shop.getString("shop_id"))
						.put("shop_name", shop.getString("shop_name")).put("shop_address", shop.getString("shop_address"))
						.put("brand_id", shop.getString("brand_id")).put("brand_name", shop.getString("brand_name"))
						.put("channel_id", shop.getString("channel_id")).put("channel_name", shop.getString("channel_name"))
						.put("price_total", price).put("contract_price", price)
						.put("current_price", current == null || current.length() == 0 ? price : Double.parseDouble(current))
						.put("price_real", 0.0).put("price_pre", 0.0).put("coupon", 0.0).put("given_coupon", 0.0)
						.put("shopping_id", shoppingId == null ? 0 : Integer.parseInt(shoppingId)).put("create_type", 2)
						.put("content", "")));
			}
		});
	}
}
