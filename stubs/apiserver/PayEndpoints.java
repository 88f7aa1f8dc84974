/*
 * The API server stand-in's endpoints of the payment jobs: orders (detail, create, cancel, history),
 * the wallet (detail, pay, withdrawal, top-up), vouchers, store payments, clerks' sales info, and the
 * WeChat and UnionPay payment requests. Money and orders go through the Ledger. See ApiServer.
 *
 * WeChat and UnionPay are outside payment services. A WeChat pay request gets a signed prepay request
 * for the WeChat stand-in (com.tencent.mm.sdk), which answers the app itself; the order or the top-up
 * is settled here when WeChat Pay posts its notice of the paid prepay to /weixin/notify/. A UnionPay
 * request gets the URL of a page served here, which BankActivity loads: the payer pays there only when
 * a test's own call to setUnionPayPaid(true) says so (the order or the top-up is then settled here),
 * and the page ends with the script call the page's result takes: payBackOk() when paid,
 * payBackFailed() otherwise.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Endpoint;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayEndpoints {
	static final int NO_SUCH_CLERK = 205, NO_SUBSIDY = 207, NO_VOUCHER = 208, BAD_AMOUNT = 209;
	/** Pay types of an order: the wallet (家居宝), a discount payment (WeChat, UnionPay, vouchers), the store. */
	static final int WALLET = 1, DISCOUNT = 2, STORE = 4;
	/** What a discount payment gives back as a voucher, as DiscountPayActivity shows it (3%). */
	private static final double RETURN_RATE = 0.03;
	/** The app's id at WeChat (WXApiProvider.APP_ID) and the merchant's id there. */
	private static final String WX_APP_ID = "wx_app_id", WX_PARTNER_ID = "1900000109";

	private static boolean unionPayPaid;

	/** What a WeChat prepay settles when WeChat Pay's notice says it is paid. */
	private interface Settlement {
		void paid() throws ApiError, JSONException;
	}

	/** The settlement of each WeChat prepay id issued and not yet paid. */
	private static final Map<String, Settlement> prepaid = new HashMap<String, Settlement>();

	private PayEndpoints() {
	}

	/** A test's own call: the payer of the UnionPay pages served from now on pays (true) or doesn't (false, the start). */
	public static synchronized void setUnionPayPaid(boolean paid) {
		unionPayPaid = paid;
	}

	private static synchronized boolean unionPayPaid() {
		return unionPayPaid;
	}

	static void register(final ApiServer server) throws JSONException {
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
				JSONObject subsidy = server.seedItem("shop_subsidies", "shop_id", clerk.getString("shop_id"));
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
						.put("bravilia_price", Ledger.discountPrice(price))
						.put("cut_rate", subsidy == null ? 0 : subsidy.getInt("cut_rate"))
						.put("price_real", 0.0).put("price_pre", 0.0).put("coupon", 0.0).put("given_coupon", 0.0)
						.put("shopping_id", shoppingId == null ? 0 : Integer.parseInt(shoppingId)).put("create_type", 2)
						.put("content", "")));
			}
		});
		server.route("/order/detail/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject order = server.ledger.order(call.need("order_number"));
				if (!call.needUser().getString("phone").equals(order.optString("user_phone"))) {
					throw new ApiError(Ledger.NO_SUCH_ORDER, "订单不存在");
				}
				return new JSONObject().put("detail", order);
			}
		});
		server.route("/order/cancel/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				server.ledger.unpaidOrder(call.needUser().getString("phone"), call.need("order_number"))
						.put("state", Ledger.CANCELLED);
				return new JSONObject();
			}
		});
		server.route("/order/my_list/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				return new JSONObject().put("items", newestFirst(server.ledger.orders(call.needUser().getString("phone")),
						"create_time"));
			}
		});
		server.route("/order/get_user_payed_list/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String shopId = call.param("shop_id"), sales = call.param("sales");
				List<JSONObject> paid = new ArrayList<JSONObject>();
				for (JSONObject order : server.ledger.orders(call.needUser().getString("phone"))) {
					int state = order.getInt("state");
					if ((state == Ledger.PAID || state == Ledger.FINISHED)
							&& (shopId == null || shopId.equals(order.optString("shop_id")))
							&& (sales == null || sales.equals(order.optString("sales")))) {
						paid.add(order);
					}
				}
				return new JSONObject().put("items", newestFirst(paid, "pay_time"));
			}
		});
		server.route("/order/get_order_break_quota/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone"), shopId = call.param("shop_id");
				if (call.param("sales") != null) {
					JSONObject clerk = server.seedItem("clerks", "phone", call.param("sales"));
					if (clerk == null) {
						throw new ApiError(NO_SUCH_CLERK, "店员不存在");
					}
					shopId = clerk.getString("shop_id");
				}
				JSONObject subsidy = server.seedItem("shop_subsidies", "shop_id", String.valueOf(shopId));
				if (subsidy == null) {
					throw new ApiError(NO_SUBSIDY, "该店铺不支持补贴");
				}
				// The quota is the user's at this shop: what discount payments there have not used.
				double used = 0;
				for (JSONObject order : server.ledger.orders(phone)) {
					int state = order.getInt("state");
					if (shopId.equals(order.optString("shop_id")) && order.optInt("pay_type") == DISCOUNT
							&& (state == Ledger.PAID || state == Ledger.FINISHED)) {
						used += order.getDouble("price_total");
					}
				}
				return new JSONObject().put("detail", new JSONObject().put("restrict", subsidy.getInt("restrict"))
						.put("left_quota", Ledger.round(Math.max(0, subsidy.getDouble("quota") - used)))
						.put("can_use_coupon", subsidy.getInt("can_use_coupon")));
			}
		});
		server.route("/order/get_shopping_detail/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String id = call.need("shopping_id");
				JSONObject shopping = server.seedItem("shoppings", "id", id);
				if (shopping == null) {
					// OrderDetailActivity sends an order number here: that order's goods.
					JSONObject order = server.ledger.order(id);
					shopping = new JSONObject().put("id", order.optInt("shopping_id")).put("sales", order.getString("sales"))
							.put("content", order.optString("content")).put("money", order.getDouble("contract_price"));
				}
				JSONObject clerk = server.seedItem("clerks", "phone", shopping.getString("sales"));
				JSONObject detail = new JSONObject(shopping.toString()).put("id", shopping.getInt("id"))
						.put("sales_phone", clerk.getString("phone")).put("name", clerk.getString("name"))
						.put("shop_name", server.seedItem("shops", "shop_id", clerk.getString("shop_id")).getString("shop_name"));
				detail.remove("sales");
				return new JSONObject().put("detail", detail);
			}
		});
		server.route("/user/get_user_score/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				return new JSONObject().put("picked_money", server.ledger.availableVouchers(phone))
						.put("total_money", server.ledger.voucherSum(phone, -1));
			}
		});
		server.route("/wallet/pay/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				String phone = user.getString("phone");
				JSONObject order = server.ledger.unpaidOrder(phone, call.need("order_number"));
				checkPayPassword(user, call);
				double money = amount(call, "money"), coupon = coupon(call);
				if (money > server.ledger.balance(phone) + 1e-9) {
					throw new ApiError(Ledger.SHORT_BALANCE, "余额不足");
				}
				server.ledger.spendVouchers(phone, coupon);
				server.ledger.move(phone, money, Ledger.OUT, "支付订单" + order.getString("order_number"));
				server.ledger.paid(order, WALLET, money, coupon);
				return new JSONObject();
			}
		});
		server.route("/wallet/rollout/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				checkPayPassword(user, call);
				server.ledger.move(user.getString("phone"), amount(call, "money"), Ledger.WITHDRAWAL, "提现");
				return new JSONObject();
			}
		});
		server.route("/user/pay_order_score/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONObject order = server.ledger.unpaidOrder(phone, call.need("order_number"));
				paidWithDiscount(server, phone, order, 0, amount(call, "money"), amount(call, "total_money"));
				return new JSONObject();
			}
		});
		server.route("/user/pull_order_score/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				if (server.ledger.claimVouchers(call.needUser().getString("phone"), call.need("order_number")) == 0) {
					throw new ApiError(NO_VOUCHER, "没有可领取的现金券");
				}
				return new JSONObject();
			}
		});
		server.route("/user/pay_order_offline/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONObject order = server.ledger.unpaidOrder(phone, call.need("order_number"));
				// Paid at the store: the store checks it (verify state 0) before its voucher can be used.
				double price = order.getDouble("contract_price");
				double given = Ledger.round(price * order.optInt("cut_rate") / 100);
				server.ledger.paid(order, STORE, price, 0);
				order.put("verify_state", 0).put("given_coupon", given);
				if (given > 0) {
					server.ledger.giveVoucher(phone, order.getString("order_number"), given, 0);
				}
				return new JSONObject();
			}
		});
		server.route("/user/send_message/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				String phone = call.need("sales");
				if (!phone.matches("1\\d{10}")) {
					throw new ApiError(ApiServer.MISSING_PARAM, "请输入正确的手机号码");
				}
				// The invitation goes out by "SMS" to the clerk; the server keeps it with the inviter.
				user.append("invitations", new JSONObject().put("phone", phone).put("create_time", Ledger.now())
						.put("text", "您的顾客" + user.getString("phone") + "邀请您开通补贴合作"));
				return new JSONObject();
			}
		});
		server.route("/weixin/pay_order/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				final String phone = call.needUser().getString("phone");
				final JSONObject order = server.ledger.unpaidOrder(phone, call.need("order_number"));
				final double money = amount(call, "money"), coupon = coupon(call), total = amount(call, "total_money");
				return prepay(server, new Settlement() {
					@Override
					public void paid() throws ApiError, JSONException {
						paidWithDiscount(server, phone, order, money, coupon, total);
					}
				});
			}
		});
		server.route("/weixin/pay_reposit/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				final String phone = call.needUser().getString("phone");
				final double money = amount(call, "money");
				return prepay(server, new Settlement() {
					@Override
					public void paid() throws ApiError, JSONException {
						server.ledger.move(phone, money, Ledger.IN, "充值");
					}
				});
			}
		});
		server.route("/weixin/notify/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				Settlement settlement = prepaid.remove(call.need("prepay_id"));
				if (settlement == null) {
					throw new ApiError(ApiServer.MISSING_PARAM, "no such prepay");
				}
				settlement.paid();
				return new JSONObject();
			}
		});
		server.route("/upop/pay_order/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				JSONObject order = server.ledger.unpaidOrder(phone, call.need("order_number"));
				double money = amount(call, "money");
				boolean paid = unionPayPaid();
				if (paid) {
					paidWithDiscount(server, phone, order, money, coupon(call), amount(call, "total_money"));
				}
				return unionPayPage(server, "订单" + order.getString("order_number"), money, paid);
			}
		});
		server.route("/upop/pay_reposit/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.needUser().getString("phone");
				double money = amount(call, "money");
				boolean paid = unionPayPaid();
				if (paid) {
					server.ledger.move(phone, money, Ledger.IN, "充值");
				}
				return unionPayPage(server, "家居宝存入", money, paid);
			}
		});
	}

	/** Orders by a time (s), the newest first; the later order number first within a second. */
	private static JSONArray newestFirst(List<JSONObject> orders, final String time) {
		Collections.sort(orders, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = Long.compare(b.optLong(time), a.optLong(time));
				return byTime != 0 ? byTime : b.optString("order_number").compareTo(a.optString("order_number"));
			}
		});
		return new JSONArray(orders);
	}

	/** An amount of money the request must give, above 0. */
	private static double amount(Call call, String name) throws ApiError {
		try {
			double money = Double.parseDouble(call.need(name));
			if (money > 0) {
				return money;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new ApiError(BAD_AMOUNT, "金额不正确");
	}

	/** The voucher money a payment uses: none when not given. */
	private static double coupon(Call call) throws ApiError {
		String coupon = call.param("coupon");
		return coupon == null || coupon.matches("0*\\.?0*") ? 0 : amount(call, "coupon");
	}

	/** The wallet password of a payment: none set yet is 203, another one 104. */
	private static void checkPayPassword(JSONObject user, Call call) throws ApiError {
		String password = user.optString("pay_password");
		if (password.length() == 0) {
			throw new ApiError(ApiServer.PAY_PASSWORD_NOT_SET, "请先设置支付密码");
		}
		if (!password.equals(call.param("password"))) {
			throw new ApiError(ApiServer.WRONG_PASSWORD, "支付密码错误");
		}
	}

	/**
	 * Settles a discount payment of an order (money paid outside, vouchers spent): its price after the
	 * subsidy, and 3% of the total back as a voucher to claim.
	 */
	private static void paidWithDiscount(ApiServer server, String phone, JSONObject order, double money, double coupon,
			double total) throws ApiError, JSONException {
		server.ledger.spendVouchers(phone, coupon);
		server.ledger.paid(order, DISCOUNT, money, coupon);
		double given = Ledger.round(total * RETURN_RATE);
		order.put("bravilia_price", Ledger.round(money + coupon)).put("given_coupon", given);
		server.ledger.giveVoucher(phone, order.getString("order_number"), given, 1);
	}

	/**
	 * A new WeChat prepay request, ordered at WeChat Pay with this server's notice URL and signed as WeChat's
	 * pay requests are (MD5 of the sorted fields and a key); its settlement waits for the notice.
	 */
	private static JSONObject prepay(ApiServer server, Settlement settlement) throws JSONException {
		// The prepay id is made here, unlike WeChat Pay, where the merchant server gets it back
		// from WeChat's own unified order.
		String prepayId = "wx" + Long.toHexString(server.random.nextLong());
		prepaid.put(prepayId, settlement);
		WXAPIFactory.order(prepayId, server.base() + "/weixin/notify/");
		JSONObject request = new JSONObject().put("appid", WX_APP_ID).put("noncestr", Long.toHexString(server.random.nextLong()))
				.put("package", "Sign=WXPay").put("partnerid", WX_PARTNER_ID).put("prepayid", prepayId)
				.put("timestamp", String.valueOf(Ledger.now()));
		StringBuilder signed = new StringBuilder();
		for (String name : new String[] {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
			signed.append(name).append('=').append(request.getString(name)).append('&');
		}
		try {
			// The key appended is the merchant id, unlike WeChat Pay, where the signing key is the
			// merchant's separate API key.
			byte[] digest = MessageDigest.getInstance("MD5").digest(signed.append("key=").append(WX_PARTNER_ID)
					.toString().getBytes(StandardCharsets.UTF_8));
			return request.put("sign", String.format("%032X", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves the UnionPay page of a payment and answers its URL. */
	private static JSONObject unionPayPage(ApiServer server, String what, double money, boolean paid) throws JSONException {
		String path = "/upop/page/" + Long.toHexString(server.random.nextLong() & Long.MAX_VALUE) + ".html";
		server.serveFile(path, ("<html><head><meta charset=\"utf-8\"><title>银联在线支付</title></head><body><p>" + what
				+ String.format("：￥%.2f", money) + "</p><p>" + (paid ? "支付成功" : "未完成支付") + "</p><script>"
				+ (paid ? "payBackOk" : "payBackFailed") + "();</script></body></html>").getBytes(StandardCharsets.UTF_8));
		return new JSONObject().put("url", server.base() + path);
	}
}
