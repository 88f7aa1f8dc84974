/*
 * The API server stand-in's endpoints of the start and main-tab jobs: the unpaid order of the home
 * tab, the account tab's figures, the push id, the discover tab's articles (and their pages), and
 * the business order of a push. See ApiServer.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Endpoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class CoreEndpoints {
	static void register(final ApiServer server) throws JSONException, IOException {
		// Each seed article's page (and banner, where it has a colour) is served under /square/.
		final JSONArray articles = server.seed.optJSONArray("articles");
		for (int i = 0; articles != null && i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			String title = article.getString("title");
			server.serveFile("/square/" + article.getInt("id") + ".html", ("<html><head><meta charset=\"utf-8\"><title>"
					+ title + "</title></head><body><h1>" + title + "</h1>" + article.getString("body") + "</body></html>")
					.getBytes(StandardCharsets.UTF_8));
			if (article.optString("color").length() > 0) {
				server.serveFile("/square/" + article.getInt("id") + ".png", banner(article.getString("color")));
			}
		}

		Endpoint unpaid = new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject order = server.ledger.oldestUnpaid(call.needUser().getString("phone"));
				// No unpaid order: an empty detail, which ShopInfoParser reads as none.
				return new JSONObject().put("detail", order == null ? new JSONObject() : order);
			}
		};
		// ApiUrls names the path with "//"; the HTTP client sends it with the slashes merged.
		server.route("/order/get_user_one_unpay_order//", unpaid);
		server.route("/order/get_user_one_unpay_order/", unpaid);
		server.route("/user/my_stat/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				return server.ledger.stat(call.needUser().getString("phone"));
			}
		});
		server.route("/user/add_push_baidu_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				call.needUser().put("push_alias", call.need("jpush_alias"));
				return new JSONObject();
			}
		});
		server.route("/activity/get_square_list/", new Endpoint() {
			@Override
			public Object answer(Call call) throws JSONException {
				// The app asks for the whole list (no paging parameters), newest first as seeded.
				JSONArray items = new JSONArray();
				for (int i = 0; articles != null && i < articles.length(); i++) {
					JSONObject article = articles.getJSONObject(i);
					String page = server.base() + "/square/" + article.getInt("id");
					items.put(new JSONObject().put("id", article.getInt("id")).put("title", article.getString("title"))
							.put("content", article.getString("content")).put("state", article.getInt("state"))
							.put("image", article.optString("color").length() > 0 ? page + ".png" : "")
							.put("url", page + ".html")
							.put("create_time", Ledger.now() - article.getLong("days_ago") * 24 * 3600));
				}
				return new JSONObject().put("items", items);
			}
		});
		server.route("/order/get_business_order_phone/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject order = server.ledger.businessOrder(call.needUser().getString("phone"));
				JSONObject detail = new JSONObject();
				if (order != null) {
					detail.put("sales_phone", order.getString("sales")).put("money", order.getDouble("price_total"))
							.put("order_number", order.getString("order_number"));
				}
				return new JSONObject().put("detail", detail);
			}
		});
	}

	/** A PNG banner in one colour (#RRGGBB). */
	private static byte[] banner(String color) throws IOException {
		BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(color).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
