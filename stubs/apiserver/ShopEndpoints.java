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

final class ShopEndpoints {
	static void register(final ApiServer server) {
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
