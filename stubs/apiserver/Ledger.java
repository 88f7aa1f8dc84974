/*
 * Part of the API server stand-in (see ApiServer): the one model of each user's orders, wallet,
 * wallet history and vouchers, kept by the server and seeded from stubs/apiserver/data.json. Every
 * endpoint that reads or changes money, orders or vouchers goes through it, so the figures of
 * /user/my_stat/, /wallet/detail/, the order endpoints and the pay endpoints always agree.
 *
 * Orders are kept in the shape that model.OrderInfo reads (order_number, user_phone, state, ...).
 * Order states: 0 unpaid, 1 paid, 2 finished, 3 cancelled, 4 returned.
 * Wallet history entries: {money, create_time (s), type (0 in, 1 out, 2 withdrawal), desc}.
 * Vouchers: {id, order_number, reason, create_time (s), state (0 to claim, 1 claimed), money, type,
 * verify_state}; claimed vouchers, less those spent, are the user's available voucher money.
 */
package apiserver;

import apiserver.ApiServer.ApiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Ledger {
	static final int UNPAID = 0, PAID = 1, FINISHED = 2, CANCELLED = 3, RETURNED = 4;
	static final int IN = 0, OUT = 1, WITHDRAWAL = 2;
	static final int SHORT_BALANCE = 201, NO_SUCH_ORDER = 202, ORDER_NOT_UNPAID = 204;
	private static final long DAY = 24 * 3600;

	final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** By phone: {money (balance), freeze, voucher_spent}. */
	private final Map<String, JSONObject> wallets = new HashMap<String, JSONObject>();
	/** By phone, oldest first. */
	private final Map<String, List<JSONObject>> history = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> vouchers = new HashMap<String, List<JSONObject>>();
	private long lastOrder;

	/**
	 * Reads the seed: "orders", and per phone "wallets" {money, freeze}, "wallet_history" and
	 * "vouchers", whose "days_ago" gives their time.
	 */
	Ledger(JSONObject seed) throws JSONException {
		JSONArray seedOrders = seed.optJSONArray("orders");
		for (int i = 0; seedOrders != null && i < seedOrders.length(); i++) {
			JSONObject order = dated(seedOrders.getJSONObject(i));
			order.put("bravilia_price", discountPrice(order.getDouble("contract_price")));
			if (order.has("pay_days_ago")) {
				order.put("pay_time", now() - order.getLong("pay_days_ago") * DAY);
			}
			orders.add(order);
			lastOrder = Math.max(lastOrder, Long.parseLong(order.getString("order_number")));
		}
		JSONObject seedWallets = seed.optJSONObject("wallets");
		for (String phone : names(seedWallets)) {
			JSONObject wallet = wallet(phone);
			JSONObject given = seedWallets.getJSONObject(phone);
			wallet.put("money", given.optDouble("money", 0)).put("freeze", given.optDouble("freeze", 0));
			JSONArray entries = given.optJSONArray("history");
			for (int i = 0; entries != null && i < entries.length(); i++) {
				history(phone).add(dated(entries.getJSONObject(i)));
			}
			entries = given.optJSONArray("vouchers");
			for (int i = 0; entries != null && i < entries.length(); i++) {
				vouchers(phone).add(dated(entries.getJSONObject(i)));
			}
		}
	}

	/** The price of an order after the app's discount: 95% of its contract price. */
	static double discountPrice(double contractPrice) {
		return round(contractPrice * 0.95);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject dated(JSONObject item) throws JSONException {
		if (item.has("days_ago")) {
			item.put("create_time", now() - item.getLong("days_ago") * DAY);
		}
		return item;
	}

	private static List<String> names(JSONObject object) {
		List<String> names = new ArrayList<String>();
		for (Iterator<String> keys = object == null ? null : object.keys(); keys != null && keys.hasNext();) {
			names.add(keys.next());
		}
		return names;
	}

	/** The wallet of a phone; a new user's is empty. */
	JSONObject wallet(String phone) throws JSONException {
		JSONObject wallet = wallets.get(phone);
		if (wallet == null) {
			wallets.put(phone, wallet = new JSONObject().put("money", 0.0).put("freeze", 0.0).put("voucher_spent", 0.0));
		}
		return wallet;
	}

	List<JSONObject> history(String phone) {
		List<JSONObject> list = history.get(phone);
		if (list == null) {
			history.put(phone, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	List<JSONObject> vouchers(String phone) {
		List<JSONObject> list = vouchers.get(phone);
		if (list == null) {
			vouchers.put(phone, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	double balance(String phone) throws JSONException {
		return wallet(phone).getDouble("money");
	}

	/** What can be withdrawn: the balance less what is frozen. */
	double cash(String phone) throws JSONException {
		return Math.max(0, balance(phone) - wallet(phone).getDouble("freeze"));
	}

	/**
	 * Moves money in (type IN) or out (OUT, WITHDRAWAL) of the wallet and writes the history entry;
	 * out of more than the balance (or, for a withdrawal, the cash) fails.
	 */
	void move(String phone, double money, int type, String desc) throws ApiError, JSONException {
		if (type != IN && money > (type == WITHDRAWAL ? cash(phone) : balance(phone)) + 1e-9) {
			throw new ApiError(SHORT_BALANCE, "余额不足");
		}
		JSONObject wallet = wallet(phone);
		wallet.put("money", round(balance(phone) + (type == IN ? money : -money)));
		history(phone).add(new JSONObject().put("money", money).put("create_time", now()).put("type", type)
				.put("desc", desc));
	}

	/** Sum of the wallet's entries of a type from a time (s) on, before another. */
	double sum(String phone, int type, long from, long to) throws JSONException {
		double sum = 0;
		for (JSONObject entry : history(phone)) {
			long time = entry.getLong("create_time");
			if (entry.getInt("type") == type && time >= from && time < to) {
				sum += entry.getDouble("money");
			}
		}
		return round(sum);
	}

	/** Income of the day before today (local time). */
	double yesterdayIncome(String phone) throws JSONException {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		long start = today.getTimeInMillis() / 1000;
		return sum(phone, IN, start - DAY, start);
	}

	/** Voucher money by state (0 to claim, 1 claimed), all of it with -1. */
	double voucherSum(String phone, int state) throws JSONException {
		double sum = 0;
		for (JSONObject voucher : vouchers(phone)) {
			if (state < 0 || voucher.getInt("state") == state) {
				sum += voucher.getDouble("money");
			}
		}
		return round(sum);
	}

	/** Claimed vouchers less those spent: what a payment can use. */
	double availableVouchers(String phone) throws JSONException {
		return round(voucherSum(phone, 1) - wallet(phone).getDouble("voucher_spent"));
	}

	void spendVouchers(String phone, double money) throws ApiError, JSONException {
		if (money > availableVouchers(phone) + 1e-9) {
			throw new ApiError(SHORT_BALANCE, "代金券余额不足");
		}
		JSONObject wallet = wallet(phone);
		wallet.put("voucher_spent", round(wallet.getDouble("voucher_spent") + money));
	}

	/** /wallet/detail/'s detail. */
	JSONObject walletDetail(String phone) throws JSONException {
		long start = 0, end = Long.MAX_VALUE;
		return new JSONObject().put("money", balance(phone)).put("cash", cash(phone))
				.put("freeze", wallet(phone).getDouble("freeze"))
				.put("consume", sum(phone, OUT, start, end)).put("amount", sum(phone, WITHDRAWAL, start, end))
				.put("income", yesterdayIncome(phone)).put("income_all", sum(phone, IN, start, end));
	}

	/** A user's orders, oldest first. */
	List<JSONObject> orders(String phone) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			if (phone.equals(order.optString("user_phone"))) {
				list.add(order);
			}
		}
		return list;
	}

	/** The user's oldest unpaid order, or null. */
	JSONObject oldestUnpaid(String phone) throws JSONException {
		JSONObject oldest = null;
		for (JSONObject order : orders(phone)) {
			if (order.getInt("state") == UNPAID && (oldest == null
					|| order.getLong("create_time") < oldest.getLong("create_time"))) {
				oldest = order;
			}
		}
		return oldest;
	}

	JSONObject order(String number) throws ApiError {
		for (JSONObject order : orders) {
			if (order.optString("order_number").equals(number)) {
				return order;
			}
		}
		throw new ApiError(NO_SUCH_ORDER, "订单不存在");
	}

	/** An order of the user's that is still unpaid. */
	JSONObject unpaidOrder(String phone, String number) throws ApiError, JSONException {
		JSONObject order = order(number);
		if (!phone.equals(order.optString("user_phone")) || order.getInt("state") != UNPAID) {
			throw new ApiError(ORDER_NOT_UNPAID, "订单不可支付");
		}
		return order;
	}

	/** A new unpaid order with a fresh number, kept. */
	JSONObject newOrder(JSONObject fields) throws JSONException {
		fields.put("order_number", String.valueOf(++lastOrder)).put("state", UNPAID).put("create_time", now());
		orders.add(fields);
		return fields;
	}

	/** Marks the order paid by a pay type, with the money paid and the voucher used. */
	void paid(JSONObject order, int payType, double real, double coupon) throws JSONException {
		order.put("state", PAID).put("pay_type", payType).put("pay_time", now()).put("price_real", round(real))
				.put("coupon", round(coupon));
	}

	/** /user/my_stat/: yesterday's income, available and pending voucher money, and the counts around them. */
	JSONObject stat(String phone) throws JSONException {
		int unpaid = 0;
		Set<Integer> brands = new HashSet<Integer>();
		for (JSONObject order : orders(phone)) {
			if (order.getInt("state") == UNPAID) {
				unpaid++;
			} else if (order.getInt("state") == PAID || order.getInt("state") == FINISHED) {
				brands.add(order.optInt("brand_id"));
			}
		}
		return new JSONObject().put("income", yesterdayIncome(phone)).put("picked_money", availableVouchers(phone))
				.put("un_picked_money", voucherSum(phone, 0)).put("total_money", voucherSum(phone, -1))
				.put("money", balance(phone)).put("brand_num", brands.size()).put("unpayed_num", unpaid)
				.put("normal_business_num", brands.size());
	}

	/** The user's pending business order: the newest unpaid order a clerk made (create_type 1), or null. */
	JSONObject businessOrder(String phone) throws JSONException {
		JSONObject newest = null;
		for (JSONObject order : orders(phone)) {
			if (order.getInt("state") == UNPAID && order.optInt("create_type") == 1 && (newest == null
					|| order.getLong("create_time") >= newest.getLong("create_time"))) {
				newest = order;
			}
		}
		return newest;
	}

	/** A voucher to claim (state 0) that an order gives back; verify state 0 while a store payment is checked. */
	void giveVoucher(String phone, String orderNumber, double money, int verifyState) throws JSONException {
		addVoucher(phone, new JSONObject().put("order_number", orderNumber).put("reason", "购买返券").put("create_time", now())
				.put("state", 0).put("money", round(money)).put("type", 0).put("verify_state", verifyState));
	}

	/** Claims (state 1) an order's vouchers to claim; the money claimed. */
	double claimVouchers(String phone, String orderNumber) throws JSONException {
		double money = 0;
		for (JSONObject voucher : vouchers(phone)) {
			if (voucher.getInt("state") == 0 && orderNumber.equals(voucher.optString("order_number"))) {
				voucher.put("state", 1);
				money += voucher.getDouble("money");
			}
		}
		return round(money);
	}

	/** The user's paid and finished orders, newest first. */
	List<JSONObject> paidOrders(String phone) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders(phone)) {
			if (order.getInt("state") == PAID || order.getInt("state") == FINISHED) {
				list.add(0, order);
			}
		}
		return list;
	}

	/** Keeps a voucher for the phone ("days_ago" gives its time); one without an id gets the next. */
	JSONObject addVoucher(String phone, JSONObject voucher) throws JSONException {
		if (!voucher.has("id")) {
			int last = 0;
			for (List<JSONObject> list : vouchers.values()) {
				for (JSONObject kept : list) {
					last = Math.max(last, kept.getInt("id"));
				}
			}
			voucher.put("id", last + 1);
		}
		vouchers(phone).add(dated(voucher));
		return voucher;
	}

	/** The user's voucher of an order number, or null. */
	JSONObject voucher(String phone, String orderNumber) {
		for (JSONObject voucher : vouchers(phone)) {
			if (orderNumber.equals(voucher.optString("order_number"))) {
				return voucher;
			}
		}
		return null;
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}
}
