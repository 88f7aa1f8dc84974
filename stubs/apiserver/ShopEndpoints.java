/*
 * The API server stand-in's endpoints of the shopping jobs: categories and their goods, brands,
 * shops (search, nearby, a brand's), clerk and shop pages, wallet bills, savings and vouchers.
 * Categories, brands, shops, clerks and goods come from stubs/apiserver/data.json; money and
 * orders from the Ledger. See ApiServer.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Endpoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ShopEndpoints {
	static void register(final ApiServer server) throws JSONException {
		server.route("/shop/category/", new Endpoint() {
			@Override
			public Object answer(Call call) throws JSONException {
				JSONArray categories = server.seed.getJSONArray("categories"), items = new JSONArray();
				for (int i = 0; i < categories.length(); i++) {
					JSONObject category = categories.getJSONObject(i);
					JSONArray goods = new JSONArray();
					for (int j = 0; j < category.getJSONArray("goods_list").length(); j++) {
						goods.put(new JSONObject().put("title",
								category.getJSONArray("goods_list").getJSONObject(j).getString("title")));
					}
					items.put(new JSONObject().put("id", category.getString("id")).put("title", category.getString("title"))
							.put("brand_num", brands(server, category.getString("id")).length())
							.put("icon", server.base() + category.getString("icon")).put("goods_list", goods));
				}
				return new JSONObject().put("items", items);
			}
		});
		server.route("/shop/get_commodity_list/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject category = server.seedItem("categories", "title", call.need("category_name"));
				String name = call.need("commodity_name");
				JSONArray items = new JSONArray();
				for (int j = 0; category != null && j < category.getJSONArray("goods_list").length(); j++) {
					JSONObject goods = category.getJSONArray("goods_list").getJSONObject(j);
					if (goods.getString("title").equals(name)) {
						items.put(new JSONObject().put("title", goods.getJSONArray("labels")));
					}
				}
				return new JSONObject().put("items", items);
			}
		});
		final long brandsTime = Ledger.now();
		server.route("/wallet/get_wallet_history/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				List<JSONObject> items = new ArrayList<JSONObject>(server.ledger.history(call.needUser().getString("phone")));
				Collections.reverse(items);
				return new JSONObject().put("items", new JSONArray(items));
			}
		});
		server.route("/order/imm_list/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				List<JSONObject> orders = server.ledger.paidOrders(call.needUser().getString("phone"));
				int start = number(call.param("start"), 0), count = number(call.param("number"), orders.size());
				JSONArray items = new JSONArray();
				for (int i = start; i < orders.size() && i < start + count; i++) {
					items.put(orders.get(i));
				}
				return new JSONObject().put("items", items);
			}
		});
		server.route("/user/pay_discount/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				double paid = 0, saved = 0;
				for (JSONObject order : server.ledger.paidOrders(call.needUser().getString("phone"))) {
					paid += order.getDouble("price_real");
					saved += order.getDouble("price_total") - order.getDouble("price_real");
				}
				return new JSONObject().put("payed_money", String.format(Locale.ROOT, "%.2f", paid))
						.put("saved_money", String.format(Locale.ROOT, "%.2f", saved));
			}
		});
		server.route("/user/get_user_score_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				List<JSONObject> items = new ArrayList<JSONObject>(server.ledger.vouchers(phone));
				Collections.reverse(items);
				return new JSONObject().put("picked_money", server.ledger.availableVouchers(phone))
						.put("un_picked_money", server.ledger.voucherSum(phone, 0))
						.put("total_money", server.ledger.voucherSum(phone, -1)).put("items", new JSONArray(items));
			}
		});
		server.route("/upload_image/upload_user_score_images/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone"), number = call.param("order_number");
				byte[] photo = call.files.get("file");
				if (photo == null || photo.length == 0) {
					throw new ApiError(ApiServer.MISSING_PARAM, "请选择上传的图片");
				}
				JSONObject voucher = number == null ? null : server.ledger.voucher(phone, number);
				if (voucher == null) {
					voucher = server.ledger.addVoucher(phone, new JSONObject().put("order_number", number == null ? "" : number)
							.put("create_time", Ledger.now()).put("state", 0).put("money", 0.0).put("type", 3));
				}
				// The photo goes to review: the voucher waits (verify_state 1) until it is checked.
				String path = "/upload_image/user_score/" + voucher.getInt("id") + ".jpg";
				server.serveFile(path, photo);
				voucher.put("verify_state", 1).put("reason", "购物凭证审核中").put("image", server.base() + path);
				return server.base() + path;
			}
		});
		server.route("/shop/search/", new Endpoint() {
			@Override
			public Object answer(Call call) throws JSONException {
				String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
				JSONArray shops = server.seed.getJSONArray("shops"), found = new JSONArray();
				for (int i = 0; keyword.length() > 0 && i < shops.length(); i++) {
					JSONObject shop = shops.getJSONObject(i);
					if ((shop.getString("shop_name") + " " + shop.getString("brand_name") + " " + shop.getString("shop_address"))
							.contains(keyword)) {
						found.put(new JSONObject().put("shop_id", shop.getString("shop_id"))
								.put("telephone", shop.getString("telephone")).put("shop_address", shop.getString("shop_address"))
								.put("shop_name", shop.getString("shop_name")).put("brand_name", shop.getString("brand_name")));
					}
				}
				return new JSONObject().put("shop_list", found);
			}
		});
		server.route("/shop/near/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				double lat = Double.parseDouble(call.need("latitude")), lng = Double.parseDouble(call.need("longitude"));
				String brandId = call.param("brand_id");
				JSONObject category = server.seedItem("categories", "id", call.param("category_id"));
				JSONArray shops = server.seed.getJSONArray("shops");
				List<JSONObject> near = new ArrayList<JSONObject>();
				for (int i = 0; i < shops.length(); i++) {
					JSONObject shop = shops.getJSONObject(i);
					if ((category == null || category.getString("title").equals(shop.getString("category_name")))
							&& (brandId == null || "0".equals(brandId) || brandId.equals(shop.getString("brand_id")))) {
						near.add(new JSONObject().put("shop_id", shop.getString("shop_id"))
								.put("brand_name", shop.getString("brand_name")).put("shop_name", shop.getString("shop_name"))
								.put("shop_address", shop.getString("shop_address")).put("telephone", shop.getString("telephone"))
								.put("category_name", shop.getString("category_name"))
								.put("latitude", shop.getDouble("latitude")).put("longitude", shop.getDouble("longitude"))
								.put("distance", distance(lat, lng, shop.getDouble("latitude"), shop.getDouble("longitude")))
								.put("shop_discount", discount(server, shop)));
					}
				}
				Collections.sort(near, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
					}
				});
				return new JSONObject().put("items", new JSONArray(near));
			}
		});
		Endpoint brandList = new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONArray brands = brands(server, call.need("id")), items = new JSONArray();
				for (int i = 0; i < brands.length(); i++) {
					JSONObject brand = brands.getJSONObject(i);
					items.put(new JSONObject().put("id", brand.getString("id")).put("title", brand.getString("title"))
							.put("first_letter", brand.getString("first_letter"))
							.put("shop_num", shops(server, brand.getString("id")).length()));
				}
				return new JSONObject().put("timestamp", brandsTime).put("items", items);
			}
		};
		server.route("/shop/get_all_brands/", brandList);
		server.route("/shop/get_brands/", brandList);
		server.route("/shop/get_shops/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONArray shops = shops(server, call.need("id")), items = new JSONArray();
				for (int i = 0; i < shops.length(); i++) {
					JSONObject shop = shops.getJSONObject(i), item = new JSONObject();
					for (String key : new String[] {"brand_id", "brand_name", "channel_id", "channel_name", "contactor",
							"latitude", "longitude", "shop_address", "shop_id", "shop_name", "telephone"}) {
						item.put(key, shop.get(key).toString());
					}
					items.put(item);
				}
				return new JSONObject().put("items", items);
			}
		});
		server.route("/message/customer_get_talk_user_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject clerk = server.seedItem("clerks", "phone", call.need("user_phone"));
				if (clerk == null) {
					throw new ApiError(PayEndpoints.NO_SUCH_CLERK, "店员不存在");
				}
				JSONObject shop = server.seedItem("shops", "shop_id", clerk.getString("shop_id"));
				return new JSONObject().put("detail", new JSONObject().put("telephone", clerk.getString("phone"))
						.put("name", clerk.getString("name")).put("shop_name", shop.getString("shop_name"))
						.put("brand_name", shop.getString("brand_name"))
						.put("discount", shop.getJSONArray("discount").toString()));
			}
		});
		server.route("/message/customer_get_talk_user_shop_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject shop = server.seedItem("shops", "shop_id", call.need("shop_id"));
				if (shop == null) {
					throw new ApiError(NO_SUCH_SHOP, "店铺不存在");
				}
				JSONArray clerks = server.seed.getJSONArray("clerks"), sales = new JSONArray();
				for (int i = 0; i < clerks.length(); i++) {
					JSONObject clerk = clerks.getJSONObject(i);
					if (clerk.getString("shop_id").equals(shop.getString("shop_id"))) {
						sales.put(new JSONObject().put("id", clerk.getString("phone")).put("name", clerk.getString("name"))
								.put("phone", clerk.getString("phone")));
					}
				}
				return new JSONObject().put("detail", new JSONObject().put("shop_name", shop.getString("shop_name"))
						.put("brand_name", shop.getString("brand_name")).put("latitude", shop.getDouble("latitude"))
						.put("longitude", shop.getDouble("longitude")).put("discount", shop.getJSONArray("discount"))
						.put("shop_sales", sales).put("shop_discount", discount(server, shop)));
			}
		});
	}

	static final int NO_SUCH_SHOP = 206;

	/** A shop's discount block: level, platform and shop discounts, goods, and its page's advantage and links. */
	static JSONObject discount(ApiServer server, JSONObject shop) throws JSONException {
		JSONObject page = server.seedItem("shop_pages", "shop_id", shop.getString("shop_id"));
		return new JSONObject().put("shop_level", shop.getInt("shop_level"))
				.put("bravilia_discount_content", shop.getString("bravilia_discount_content"))
				.put("shop_discount_content", shop.getString("shop_discount_content"))
				.put("major_goods", shop.getString("major_goods"))
				.put("advantage", page == null ? "" : page.getString("advantage"))
				.put("bravilia_discount_url", page == null ? "" : server.base() + page.getString("bravilia_discount_url"))
				.put("shop_discount_url", page == null ? "" : server.base() + page.getString("shop_discount_url"));
	}

	/** The shops of a brand. */
	static JSONArray shops(ApiServer server, String brandId) throws JSONException {
		JSONArray shops = server.seed.getJSONArray("shops"), found = new JSONArray();
		for (int i = 0; i < shops.length(); i++) {
			if (shops.getJSONObject(i).getString("brand_id").equals(brandId)) {
				found.put(shops.getJSONObject(i));
			}
		}
		return found;
	}

	/** Great-circle distance in km, to the metre. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 1000) / 1000.0;
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The brands that sell a category ("0": all brands). */
	static JSONArray brands(ApiServer server, String categoryId) throws JSONException {
		JSONArray brands = server.seed.getJSONArray("brands"), found = new JSONArray();
		for (int i = 0; i < brands.length(); i++) {
			JSONObject brand = brands.getJSONObject(i);
			if ("0".equals(categoryId) || brand.getJSONArray("category_ids").toString().contains("\"" + categoryId + "\"")) {
				found.put(brand);
			}
		}
		return found;
	}
}
