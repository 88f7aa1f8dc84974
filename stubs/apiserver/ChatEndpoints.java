/*
 * The API server stand-in's endpoints of the price-compare and chat jobs: price requests (sessions),
 * clerks' offers on them, the messages of each chat, the mail fetch, call transfer and goods
 * comments, seeded from stubs/apiserver/data.json. See ApiServer.
 *
 * Seed keys: "price_requests" {session_id, user_phone, category, goods, content, minutes_ago};
 * "price_offers" {id (goods id), session_id, phone (clerk), money, cutoff_rate, cutoff_money, desc,
 * reply, images, minutes_ago}; "chat_messages" {user_phone, phone (clerk), from_clerk, type, content,
 * minutes_ago}; "goods_comments" {goods_id, user_phone, comment, minutes_ago}. Times are kept in
 * seconds. A new request is sent to the clerks of its category; those clerks who offered the same
 * goods before offer it again on the same terms. A clerk answers each message of a user from what
 * the server holds for that user's newest request the clerk offered on: the reply of the clerk's
 * offer, then the offer itself, then the position of the clerk's shop; nothing more after that. The
 * mail fetch hands the user the offers and clerk messages not yet fetched, less those of clerks the
 * user forbade (until the user writes to that clerk again).
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Endpoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ChatEndpoints {
	static final int NO_SUCH_SESSION = 301, NO_SUCH_CLERK = 302, NO_SUCH_GOODS = 303;
	/** A 1x1 PNG: the pictures of the seeded offers. */
	private static final byte[] PICTURE = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private final ApiServer server;
	private final List<JSONObject> requests = new ArrayList<JSONObject>();
	private final List<JSONObject> offers = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Call transfers asked for: {user_phone, sales_phone, goods_id, session_id, create_time}. */
	private final List<JSONObject> calls = new ArrayList<JSONObject>();
	/** "user/clerk" of the clerks a user forbade to send messages. */
	private final Set<String> forbidden = new HashSet<String>();
	private int lastSession, lastGoods, lastImage;
	private static ChatEndpoints running;

	private ChatEndpoints(ApiServer server) throws JSONException {
		this.server = server;
		for (JSONObject request : seed("price_requests")) {
			requests.add(request.put("send_num", clerksOf(request.getString("category")).size()));
			lastSession = Math.max(lastSession, request.getInt("session_id"));
		}
		for (JSONObject offer : seed("price_offers")) {
			offers.add(offer);
			lastGoods = Math.max(lastGoods, offer.getInt("id"));
			for (int i = 1; i <= offer.optInt("images"); i++) {
				server.serveFile("/goods_images/" + offer.getInt("id") + "-" + i + ".png", PICTURE);
				server.serveFile("/goods_images/" + offer.getInt("id") + "-" + i + "-s.png", PICTURE);
			}
		}
		messages.addAll(seed("chat_messages"));
		comments.addAll(seed("goods_comments"));
	}

	static void register(final ApiServer server) throws JSONException {
		final ChatEndpoints chat = running = new ChatEndpoints(server);
		server.route("/message/get_recommend_session_list_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws JSONException {
				String goods = call.param("category"), category = call.param("total_category");
				JSONArray items = new JSONArray();
				for (JSONObject request : chat.newestFirst()) {
					if ((goods == null || "all".equals(goods) || goods.equals(request.getString("goods")))
							&& (category == null || category.equals(request.getString("category")))) {
						items.put(chat.summary(request));
					}
				}
				return new JSONObject().put("items", items);
			}
		});
		server.route("/message/customer_create_session_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				String content = call.param("content");
				if (content == null || content.trim().length() == 0) {
					throw new ApiError(ApiServer.MISSING_PARAM, "请填写比价描述");
				}
				JSONObject request = chat.createRequest(user.getString("phone"), call.need("category"),
						call.need("goods"), content);
				return new JSONObject().put("session_id", request.getInt("session_id"))
						.put("icon", chat.icon(request.getString("category"))).put("send_num", request.getInt("send_num"));
			}
		});
		server.route("/message/get_session_infos_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject request = chat.request(Integer.parseInt(call.need("session_id")));
				int start = Integer.parseInt(call.param("start") == null ? "0" : call.param("start"));
				int num = Integer.parseInt(call.param("num") == null ? "50" : call.param("num"));
				JSONArray items = new JSONArray();
				List<JSONObject> found = chat.offersOf(request.getInt("session_id"));
				for (int i = start; i < found.size() && i < start + num; i++) {
					items.put(chat.offer(found.get(i)));
				}
				return chat.summary(request).put("items", items);
			}
		});
		server.route("/message/customer_get_mail_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONArray goods = new JSONArray(), talks = new JSONArray();
				for (JSONObject offer : chat.offers) {
					if (!offer.optBoolean("fetched") && phone.equals(chat.request(offer.getInt("session_id")).getString("user_phone"))) {
						offer.put("fetched", true);
						goods.put(chat.offer(offer).put("session_id", offer.getInt("session_id")));
					}
				}
				for (JSONObject message : chat.messages) {
					if (message.optBoolean("from_clerk") && !message.optBoolean("fetched")
							&& phone.equals(message.getString("user_phone"))
							&& !chat.forbidden.contains(phone + "/" + message.getString("phone"))) {
						message.put("fetched", true);
						talks.put(chat.talk(message));
					}
				}
				return new JSONObject().put("goods", goods).put("talks", talks);
			}
		});
		server.route("/message/customer_send_text/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				String content = call.param("content");
				if (content == null || content.trim().length() == 0) {
					throw new ApiError(ApiServer.MISSING_PARAM, "内容不能为空");
				}
				chat.send(phone, chat.clerk(call.need("sales_phone")), new JSONObject().put("type", 0).put("content", content));
				return null;
			}
		});
		server.route("/upload_image/customer_send_image_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONObject clerk = chat.clerk(call.need("sales_phone"));
				byte[] image = call.files.get("file");
				if (image == null || image.length == 0) {
					throw new ApiError(ApiServer.MISSING_PARAM, "图片获取失败");
				}
				String path = "/chat_images/" + (++chat.lastImage) + ".jpg";
				server.serveFile(path, image);
				chat.send(phone, clerk, new JSONObject().put("type", 4).put("image", server.base() + path));
				return new JSONObject().put("url", server.base() + path);
			}
		});
		server.route("/message/customer_forbid_business_v2/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				chat.forbidden.add(phone + "/" + chat.clerk(call.need("user_phone")).getString("phone"));
				return null;
			}
		});
		server.route("/coupon/callback_phone/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONObject clerk = chat.clerk(call.need("sales_phone"));
				chat.calls.add(new JSONObject().put("user_phone", phone).put("sales_phone", clerk.getString("phone"))
						.put("goods_id", call.param("goods_id")).put("session_id", call.param("session_id"))
						.put("create_time", Ledger.now()));
				return null;
			}
		});
		server.route("/shop/get_commodity_by_cetegory/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject category = server.seedItem("categories", "title", call.need("category_name"));
				JSONArray items = new JSONArray();
				for (int j = 0; category != null && j < category.getJSONArray("goods_list").length(); j++) {
					items.put(new JSONObject().put("title", category.getJSONArray("goods_list").getJSONObject(j).getString("title")));
				}
				return new JSONObject().put("items", items);
			}
		});
		server.route("/goods/customer_create_goods_comment/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONObject offer = chat.goods(call.need("goods_id"));
				String comment = call.param("comment");
				if (comment == null || comment.length() == 0) {
					throw new ApiError(ApiServer.MISSING_PARAM, "请输入提问内容");
				}
				chat.comments.add(new JSONObject().put("goods_id", offer.getInt("id")).put("user_phone", phone)
						.put("comment", comment).put("create_time", Ledger.now()));
				return null;
			}
		});
		server.route("/goods/get_comment_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				int goodsId = chat.goods(call.need("goods_id")).getInt("id");
				int start = Integer.parseInt(call.param("start") == null ? "0" : call.param("start"));
				int num = Integer.parseInt(call.param("num") == null ? "100" : call.param("num"));
				List<JSONObject> found = chat.commentsOf(goodsId);
				JSONArray items = new JSONArray();
				for (int i = start; i < found.size() && i < start + num; i++) {
					items.put(new JSONObject(found.get(i).toString()));
				}
				return new JSONObject().put("items", items);
			}
		});
	}

	/** A seed list, its "minutes_ago" turned into create_time (s). */
	private List<JSONObject> seed(String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray items = server.seed.optJSONArray(key);
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = new JSONObject(items.getJSONObject(i).toString());
			list.add(item.put("create_time", Ledger.now() - item.optLong("minutes_ago") * 60));
		}
		return list;
	}

	private List<JSONObject> clerksOf(String category) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray clerks = server.seed.getJSONArray("clerks");
		for (int i = 0; i < clerks.length(); i++) {
			if (category.equals(clerks.getJSONObject(i).getString("category"))) {
				found.add(clerks.getJSONObject(i));
			}
		}
		return found;
	}

	private JSONObject clerk(String phone) throws ApiError, JSONException {
		JSONObject clerk = server.seedItem("clerks", "phone", phone);
		if (clerk == null) {
			throw new ApiError(NO_SUCH_CLERK, "店员不存在");
		}
		return clerk;
	}

	private JSONObject request(int sessionId) throws ApiError, JSONException {
		for (JSONObject request : requests) {
			if (request.getInt("session_id") == sessionId) {
				return request;
			}
		}
		throw new ApiError(NO_SUCH_SESSION, "该比价不存在");
	}

	private JSONObject goods(String id) throws ApiError, JSONException {
		for (JSONObject offer : offers) {
			if (String.valueOf(offer.getInt("id")).equals(id)) {
				return offer;
			}
		}
		throw new ApiError(NO_SUCH_GOODS, "该商品不存在");
	}

	private String icon(String category) throws JSONException {
		JSONObject found = server.seedItem("categories", "title", category);
		return found == null ? "" : server.base() + found.getString("icon");
	}

	private List<JSONObject> newestFirst() throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (JSONObject request : requests) {
			int at = 0;
			while (at < sorted.size() && sorted.get(at).getLong("create_time") > request.getLong("create_time")) {
				at++;
			}
			sorted.add(at, request);
		}
		return sorted;
	}

	/** Offers of a request, cheapest first. */
	private List<JSONObject> offersOf(int sessionId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject offer : offers) {
			if (offer.getInt("session_id") == sessionId) {
				int at = 0;
				while (at < found.size() && found.get(at).getDouble("cutoff_money") <= offer.getDouble("cutoff_money")) {
					at++;
				}
				found.add(at, offer);
			}
		}
		return found;
	}

	private List<JSONObject> commentsOf(int goodsId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject comment : comments) {
			if (comment.getInt("goods_id") == goodsId) {
				found.add(comment);
			}
		}
		return found;
	}

	/** A new request of a user, sent to the clerks of its category; clerks who offered the goods before offer again. */
	private JSONObject createRequest(String phone, String category, String goods, String content) throws JSONException {
		JSONObject request = new JSONObject().put("session_id", ++lastSession).put("user_phone", phone)
				.put("category", category).put("goods", goods).put("content", content).put("create_time", Ledger.now())
				.put("send_num", clerksOf(category).size());
		Set<String> offered = new HashSet<String>();
		for (JSONObject offer : new ArrayList<JSONObject>(offers)) {
			JSONObject before = requestOf(offer);
			if (before.getString("goods").equals(goods) && offered.add(offer.getString("phone"))) {
				JSONObject again = new JSONObject(offer.toString()).put("id", ++lastGoods)
						.put("session_id", request.getInt("session_id")).put("create_time", Ledger.now()).put("fetched", false)
						.put("pictures_of", offer.optInt("pictures_of", offer.getInt("id")));
				offers.add(again);
			}
		}
		requests.add(request);
		return request;
	}

	private JSONObject requestOf(JSONObject offer) throws JSONException {
		for (JSONObject request : requests) {
			if (request.getInt("session_id") == offer.getInt("session_id")) {
				return request;
			}
		}
		return new JSONObject().put("goods", "");
	}

	/** A request in the shape ChatListParser (and the header of SessionInfoParser) reads. */
	private JSONObject summary(JSONObject request) throws JSONException {
		return new JSONObject().put("session_id", request.getInt("session_id")).put("category", request.getString("category"))
				.put("goods", request.getString("goods")).put("content", request.getString("content"))
				.put("icon", icon(request.getString("category"))).put("goods_num", offersOf(request.getInt("session_id")).size())
				.put("send_num", request.getInt("send_num")).put("create_time", request.getLong("create_time"));
	}

	/** The clerk and shop keys shared by offers and messages (SessionInfoParser, MailParser). */
	private JSONObject clerkKeys(String phone) throws JSONException {
		JSONObject clerk = server.seedItem("clerks", "phone", phone);
		JSONObject shop = server.seedItem("shops", "shop_id", clerk.getString("shop_id"));
		return new JSONObject().put("phone", phone).put("name", clerk.getString("name"))
				.put("shop_id", shop.getInt("shop_id")).put("shop_name", shop.getString("shop_name"))
				.put("brand_name", shop.getString("brand_name")).put("cooperative", clerk.getInt("cooperation"))
				.put("verified", clerk.getInt("user_state"));
	}

	/** An offer in the shape SessionInfoParser reads. */
	private JSONObject offer(JSONObject offer) throws JSONException {
		JSONObject item = clerkKeys(offer.getString("phone")).put("id", offer.getInt("id"))
				.put("desc", offer.getString("desc")).put("money", offer.getDouble("money"))
				.put("cutoff_rate", offer.getDouble("cutoff_rate")).put("cutoff_money", offer.getDouble("cutoff_money"))
				.put("comment_num", commentsOf(offer.getInt("id")).size()).put("create_time", offer.getLong("create_time"));
		int owner = offer.optInt("pictures_of", offer.getInt("id"));
		for (int i = 1; i <= offer.optInt("images"); i++) {
			item.put("image" + i, server.base() + "/goods_images/" + owner + "-" + i + ".png")
					.put("thumb" + i, server.base() + "/goods_images/" + owner + "-" + i + "-s.png");
		}
		return item;
	}

	private JSONObject goodsOrNull(int id) throws JSONException {
		for (JSONObject offer : offers) {
			if (offer.getInt("id") == id) {
				return offer;
			}
		}
		return new JSONObject();
	}

	/** A clerk's message in the shape MailParser reads; a goods card carries its offer's keys. */
	private JSONObject talk(JSONObject message) throws JSONException {
		JSONObject item = message.has("goods_id") ? offer(goodsOrNull(message.getInt("goods_id")))
				: clerkKeys(message.getString("phone"));
		return item.put("type", message.getInt("type")).put("content", message.optString("content"))
				.put("latitude", message.optString("latitude")).put("longitude", message.optString("longitude"))
				.put("address", message.optString("address")).put("image1", message.has("image") ? message.getString("image")
						: item.optString("image1")).put("create_time", message.getLong("create_time"));
	}

	/** Keeps a user's message to a clerk, and the clerk's next answer (see the top of the file). */
	private void send(String phone, JSONObject clerk, JSONObject message) throws JSONException {
		String clerkPhone = clerk.getString("phone");
		messages.add(message.put("user_phone", phone).put("phone", clerkPhone).put("from_clerk", false)
				.put("create_time", Ledger.now()));
		// Writing to a clerk lifts the user's ban on that clerk, as the chat screen shows it.
		forbidden.remove(phone + "/" + clerkPhone);
		JSONObject offer = null;
		for (JSONObject each : offers) {
			if (clerkPhone.equals(each.getString("phone")) && phone.equals(requestOf(each).optString("user_phone"))
					&& (offer == null || each.getLong("create_time") >= offer.getLong("create_time"))) {
				offer = each;
			}
		}
		if (offer == null) {
			return;
		}
		List<JSONObject> answers = new ArrayList<JSONObject>();
		if (offer.optString("reply").length() > 0) {
			answers.add(new JSONObject().put("type", 0).put("content", offer.getString("reply")));
		}
		answers.add(new JSONObject().put("type", 5).put("goods_id", offer.getInt("id")));
		JSONObject shop = server.seedItem("shops", "shop_id", clerk.getString("shop_id"));
		answers.add(new JSONObject().put("type", 1).put("latitude", String.valueOf(shop.getDouble("latitude")))
				.put("longitude", String.valueOf(shop.getDouble("longitude")))
				.put("address", shop.getString("shop_name") + " " + shop.getString("shop_address")));
		int answered = 0;
		for (JSONObject kept : messages) {
			if (kept.optInt("answer_to") == offer.getInt("id") && phone.equals(kept.getString("user_phone"))) {
				answered++;
			}
		}
		if (answered < answers.size()) {
			messages.add(answers.get(answered).put("user_phone", phone).put("phone", clerkPhone).put("from_clerk", true)
					.put("answer_to", offer.getInt("id")).put("create_time", Ledger.now()));
		}
	}

	/** What the server keeps between a user and a clerk, oldest first: how a test reads the chat. */
	public static List<JSONObject> messages(String user, String clerk) throws JSONException {
		synchronized (running.server) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject message : running.messages) {
				if (user.equals(message.getString("user_phone")) && clerk.equals(message.getString("phone"))) {
					found.add(new JSONObject(message.toString()));
				}
			}
			return found;
		}
	}

	/** The call transfers a user asked for, oldest first: how a test reads the calls. */
	public static List<JSONObject> calls(String user) throws JSONException {
		synchronized (running.server) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject call : running.calls) {
				if (user.equals(call.getString("user_phone"))) {
					found.add(new JSONObject(call.toString()));
				}
			}
			return found;
		}
	}
}
