/*
 * Drives the payment screens end to end under Robolectric against the local API server. Each test
 * logs in through Jobs and creates an order on the server the way the app does. It then clicks
 * through the screens, building each started activity from the intent Robolectric recorded, and
 * checks both what the views show and what the server reports afterwards for the order or the
 * wallet. The static helpers at the bottom are shared with PayRulesTest, which also runs start and
 * payServicesUnpaid through an instance of this class. The pay-time guards and the WeChat and
 * UnionPay switches are static state that the app reads, so the Before and After methods must
 * reset them around every test.
 */
package com.bravilia.qianbao.app.pay;

import static com.bravilia.qianbao.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;
import apiserver.PayEndpoints;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.pay.model.PayStat;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.parser.ShopInfoParser;
import com.bravilia.qianbao.parser.WalletParser;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;
import com.bravilia.qianbao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs J18–J27: paying an order, wallet, store and clerk payments, history, top-up, withdrawal, invitation. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/** The payment test accounts (seeded in data.json): with pay password 112233, and without one. */
	static final String PAYER = "13600136001", PAYER2 = "13600136002", PASSWORD = "123456";
	/** Clerks of shop 1 (subsidy quota, vouchers allowed) and of shop 4 (no vouchers). */
	static final String CLERK = "13700137001", CLERK4 = "13700137004";

	/**
	 * The stand-in up, logged out, no pay submitted lately (the screens' guards), no toast shown, and
	 * the WeChat API made anew for this test's application.
	 */
	@Before
	public void start() throws Exception {
		Jobs.start();
		// Both guard times are zeroed so that a submit from an earlier test cannot make a screen
		// refuse the first payment here; tests that submit twice zero lastPaySubmitTime again
		// between submits.
		ApiUrls.lastPaySubmitTime = 0;
		ApiUrls.lastPayTime = 0;
	}

	/** WeChat not installed and both payment services unpaid again, as a test that changed them found them. */
	@After
	public void payServicesUnpaid() {
		PayEndpoints.setUnionPayPaid(false);
		WXAPIFactory.setWeChatInstalled(false);
		// ERR_USER_CANCEL is the default result, so a test that only marks WeChat installed sees a
		// cancelled payment; tests wanting success must set ERR_OK themselves.
		WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	@Test
	public void unpaidOrderOpensEachPaymentAndCancels() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		OrderInfo order = newOrder(CLERK, 1000);
		PayEntranceActivity entrance = entrance(order.orderNumber);
		// An order of 1000 with CLERK's shop comes out at 950 after 5% off, and the description
		// shows the 50 taken off and 30 back as a voucher (3% of 1000).
		assertEquals("1000.00", text(entrance, R.id.tv_top_price));
		assertEquals("￥950.00", text(entrance, R.id.tv_pay_discount));
		assertEquals("减￥50.00返还￥30.00现金券", text(entrance, R.id.tv_discount_desc));
		assertEquals(String.format("余额￥%.2f", balance()), text(entrance, R.id.tv_jiajubao_desc));

		// The choice selected on opening leads to DiscountPayActivity, which receives the order
		// and the shop's quota as a PayStat of type 1.
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		Intent discount = nextScreen(DiscountPayActivity.class);
		assertEquals(order.orderNumber, ((OrderInfo) discount.getSerializableExtra("order")).orderNumber);
		assertEquals(1, ((PayStat) discount.getSerializableExtra("breakQuota")).type);
		// Each radio choice is clicked before btn_goto_pay; nextScreen consumes one started intent
		// per call, so the three checks see the three screens in order.
		entrance.findViewById(R.id.rbtn_pay_offline).performClick();
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		assertEquals(order.orderNumber, ((OrderInfo) nextScreen(OfflinePayActivity.class).getSerializableExtra("order")).orderNumber);
		entrance.findViewById(R.id.rbtn_pay_jiajubao).performClick();
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		// The wallet screen gets the current balance as the jiajuValue extra; the 0.001 delta
		// absorbs double rounding.
		assertEquals(balance(), nextScreen(JiajubaoPayActivity.class).getDoubleExtra("jiajuValue", 0), 0.001);

		// The confirm dialog's right button cancels; the request is asynchronous, so the test
		// waits for the entrance to finish before reading the toast.
		entrance.findViewById(R.id.btn_cancel_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Jobs.await("cancel", entrance::isFinishing);
		assertEquals("订单已取消", toast());
		// On the server, state 3 marks a cancelled order, against 1 for paid and 0 for unpaid in
		// the other tests.
		assertEquals(3, serverOrder(order.orderNumber).state);
		PayHistoryActivity history = history(new Intent(RuntimeEnvironment.getApplication(), PayHistoryActivity.class));
		// Tapping a cancelled order's history row must start no screen, unlike an unpaid row,
		// which opens the entrance.
		row(history, order.orderNumber, true);
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	@Test
	public void discountPaymentByWeChatOpensSuccess() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		// CLERK4's shop allows no vouchers, so the voucher line stays at 0.00 while the 5% subsidy
		// still applies.
		OrderInfo order = newOrder(CLERK4, 1000);
		entrance(order.orderNumber).findViewById(R.id.btn_goto_pay).performClick();
		ActivityController<DiscountPayActivity> screen =
				Robolectric.buildActivity(DiscountPayActivity.class, nextScreen(DiscountPayActivity.class)).setup();
		DiscountPayActivity pay = screen.get();
		// The amounts arrive asynchronously; an empty tv_pay_real means they are not loaded yet.
		Jobs.await("amounts", () -> text(pay, R.id.tv_pay_real).length() > 0);
		assertEquals(View.GONE, pay.findViewById(R.id.loadingView).getVisibility());
		assertEquals("￥50.00", text(pay, R.id.tv_discount_price));
		assertEquals("￥0.00", text(pay, R.id.tv_voucher_price));
		assertEquals("￥950.00", text(pay, R.id.tv_pay_real));

		WXAPIFactory.setWeChatInstalled(true);
		WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
		pay.findViewById(R.id.btn_pay).performClick();
		// Building WXPayEntryActivity runs the fake SDK's callback, which starts
		// DiscountPayActivity again. newIntent hands that intent to the existing instance, which
		// then opens the success screen.
		Robolectric.buildActivity(WXPayEntryActivity.class, nextScreen(WXPayEntryActivity.class)).setup();
		screen.newIntent(nextScreen(DiscountPayActivity.class));
		PaySuccessActivity success = Jobs.next(pay, PaySuccessActivity.class);
		assertEquals("950.00", text(success, R.id.tv_real_pay));
		assertEquals("30.00", text(success, R.id.tv_given_voucher));
		OrderInfo paid = serverOrder(order.orderNumber);
		assertEquals(1, paid.state);
		// The server records 950 as the real price, the 1000 order less its 5% subsidy.
		assertEquals(950, paid.priceReal, 0.001);
	}

	/** From the order's pay entrance, the wallet payment with a password. */
	static void payByWallet(OrderInfo order, String password) throws Exception {
		PayEntranceActivity entrance = entrance(order.orderNumber);
		entrance.findViewById(R.id.rbtn_pay_jiajubao).performClick();
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		// Jobs.next waits for the screen that the entrance starts and builds it.
		JiajubaoPayActivity pay = Jobs.next(entrance, JiajubaoPayActivity.class);
		pay.findViewById(R.id.btn_pay).performClick();
		// btn_pay opens the password dialog; the answer comes back asynchronously, so callers wait
		// with open or toast.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.btn_pay_confirm).performClick();
	}

	@Test
	public void walletPasswordPaysOrder() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		OrderInfo order = newOrder(CLERK, 100);
		double before = balance();
		// 112233 is PAYER's pay password, set in the seed data.
		payByWallet(order, "112233");
		PaySuccessActivity success = open(PaySuccessActivity.class);
		assertEquals("100.00", text(success, R.id.tv_real_pay));
		// Paying from the wallet returns no voucher, so its layout is hidden; the full 100 is
		// charged with no subsidy.
		assertEquals(View.GONE, success.findViewById(R.id.layout_given_voucher).getVisibility());
		assertEquals(before - 100, balance(), 0.001);
		assertEquals(1, serverOrder(order.orderNumber).state);
	}

	@Test
	public void storePaymentShowsInHistory() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		OrderInfo order = newOrder(CLERK, 500);
		PayEntranceActivity entrance = entrance(order.orderNumber);
		entrance.findViewById(R.id.rbtn_pay_offline).performClick();
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		OfflinePayActivity pay = Jobs.next(entrance, OfflinePayActivity.class);
		// An offline payment of 500 returns 15 as a voucher, 3% of the amount, as in the 1000
		// case.
		assertEquals("返15.00元现金券", text(pay, R.id.tv_given_voucher));
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("15.00", text(open(PaySuccessActivity.class), R.id.tv_given_voucher));

		PayHistoryActivity history = history(new Intent(RuntimeEnvironment.getApplication(), PayHistoryActivity.class));
		View row = row(history, order.orderNumber, false);
		// An offline payment is not settled at once, so its row shows the pending-review status
		// rather than paid.
		assertEquals("审核中", text(row, R.id.tv_pay_status));
		assertEquals("500.00", text(row, R.id.tv_pay_value));
	}

	@Test
	public void clerkPaymentScreenPaysByVoucher() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("salesInfo", CLERK);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		ListView list = (ListView) pay.findViewById(R.id.lv_pay_history);
		// Four loads finish independently: the clerk's title, both balances moving off their -1
		// not-yet-known value, and at least two payment rows.
		Jobs.await("clerk, balances and history", () -> "安居家具".equals(text(pay, R.id.titleview))
				&& pay.jiajuBalance != -1 && pay.voucherBalance != -1 && payments(list).size() >= 2);
		assertEquals("安居家具旗舰店", text(pay, R.id.desc));
		// The adapter's first row introduces the clerk; the payment rows follow it.
		assertEquals("您好，我是 安居家具旗舰店 的 张店员，" + CLERK,
				text(list.getAdapter().getView(0, null, list), R.id.tv_sales_info));
		assertTrue(payments(list).containsAll(Arrays.asList("1140.00", "800.00")));

		// The keypad builds 100 digit by digit.
		for (int key : new int[] {R.id.btn_1, R.id.btn_0, R.id.btn_0}) {
			pay.findViewById(key).performClick();
		}
		// With 100 typed, the 5% subsidy takes 5, vouchers cover the remaining 95, and nothing is
		// left to pay in cash.
		assertEquals("使用5%补贴(-5.00元)", text(pay, R.id.tv_pay_method));
		assertEquals("现金券(-95.00元)", text(pay, R.id.tv_voucher));
		assertEquals("￥0.00", text(pay, R.id.tv_real_pay));
		// The method dialog shows the subsidy as an immediate 5 off; picking that option keeps the
		// subsidy selected.
		pay.findViewById(R.id.tv_pay_method).performClick();
		assertEquals("立减￥5.00", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_discount_value)));
		ShadowDialog.getLatestDialog().findViewById(R.id.layou_method_discount).performClick();

		// The count taken before paying is the index the new row will have, which the assertion
		// after the toast reads.
		int paid = payments(list).size();
		pay.findViewById(R.id.btn_ok).performClick();
		Jobs.await("payment row", () -> payments(list).size() > paid);
		assertEquals("支付成功", toast());
		assertEquals("95.00", payments(list).get(paid));
		// Tapping a row's money area opens the payment detail, which names the clerk's phone.
		list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list).findViewById(R.id.layout_pay_money).performClick();
		assertEquals(CLERK, text(open(PayHistoryDetailActivity.class), R.id.tv_sales_phone));
	}

	@Test
	public void orderPaymentShowsSuccessAndShares() throws Exception {
		// PAYER2 has no pay password; its seeded wallet balance is 150, which the wait below keys
		// on.
		Jobs.login(PAYER2, PASSWORD);
		OrderInfo order = newOrder(CLERK, 200);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMainAcivity.class)
				.putExtra("ordernumber", order.orderNumber).putExtra("sales", CLERK).putExtra("salesname", "张店员")
				.putExtra("orderstatus", 0).putExtra("shopAddress", "中山路1号").putExtra("ordertotal", "200.00");
		PayMainAcivity pay = Robolectric.buildActivity(PayMainAcivity.class, intent).setup().get();
		Jobs.await("wallet", () -> "家居宝余额￥150.00".equals(text(pay, R.id.tv_method_jiaju_balence)));
		((EditText) pay.findViewById(R.id.edt_order_value)).setText("200");
		assertEquals("￥190.00", text(pay, R.id.tv_real_pay));
		PayEndpoints.setUnionPayPaid(true);
		pay.findViewById(R.id.btn_pay_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yinlian).performClick();
		Intent page = nextScreen(BankActivity.class);
		// bankResult plays the bank page, which ends paid because UnionPay was switched to paid,
		// and its result code is fed back to the paying screen.
		shadowOf(pay).receiveResult(page, bankResult(page), null);

		OrderPaySuccessActivity success = Jobs.next(pay, OrderPaySuccessActivity.class);
		assertEquals("200.00", text(success, R.id.tv_pay_amount));
		assertEquals("190.00", text(success, R.id.tv_real_pay));
		assertEquals(1, serverOrder(order.orderNumber).state);
		success.findViewById(R.id.btn_share).performClick();
		// Sharing to friends with WeChat not installed shows a toast, and the app then opens the
		// main tabs on tab 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.friends).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(1, nextScreen(MainTabActivity.class).getIntExtra("tabIndex", 0));

		OrderInfo second = newOrder(CLERK, 100);
		ActivityController<PayMainAcivity> weixin = Robolectric.buildActivity(PayMainAcivity.class,
				new Intent(intent).putExtra("ordernumber", second.orderNumber).putExtra("ordertotal", "100.00")).setup();
		Jobs.await("wallet", () -> text(weixin.get(), R.id.tv_method_jiaju_balence).length() > 0);
		((EditText) weixin.get().findViewById(R.id.edt_order_value)).setText("100");
		WXAPIFactory.setWeChatInstalled(true);
		WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
		weixin.get().findViewById(R.id.btn_pay_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, nextScreen(WXPayEntryActivity.class)).setup();
		// This is the same WeChat round trip as in the discount test: the entry screen's callback
		// restarts PayMainAcivity, and newIntent delivers that to the existing instance.
		weixin.newIntent(nextScreen(PayMainAcivity.class));
		// 100 less 5% gives 95.
		assertEquals("95.00", text(Jobs.next(weixin.get(), OrderPaySuccessActivity.class), R.id.tv_real_pay));
		assertEquals(1, serverOrder(second.orderNumber).state);
	}

	@Test
	public void historyFromHomeTabOpensDetail() throws Exception {
		// The default account has seeded history, including the paid order 20260003.
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.history).performClick();
		PayHistoryActivity history = history(nextScreen(PayHistoryActivity.class));
		assertTrue(history.records.size() >= 4);
		// Tapping a paid row opens the detail screen instead of the pay entrance.
		View row = row(history, "20260003", true);
		assertEquals("已付款", text(row, R.id.tv_pay_status));
		assertEquals("2450.00", text(row, R.id.tv_pay_value));
		PayHistoryDetailActivity detail = Jobs.next(history, PayHistoryDetailActivity.class);
		assertEquals("家居宝支付", text(detail, R.id.tv_pay_mode));
		assertEquals("刘店员", text(detail, R.id.tv_sales_name));
		assertEquals("￥2450.00", text(detail, R.id.tv_pay_real));
		assertEquals("￥125.00", text(detail, R.id.tv_pay_discount));
	}

	@Test
	public void unionPayPageEndsPaid() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		OrderInfo order = newOrder(CLERK4, 1000);
		PayEntranceActivity entrance = entrance(order.orderNumber);
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		DiscountPayActivity pay = open(DiscountPayActivity.class);
		Jobs.await("amounts", () -> text(pay, R.id.tv_pay_real).length() > 0);
		// Ticking the UnionPay box makes btn_pay open BankActivity instead of WeChat.
		pay.findViewById(R.id.cb_union_pay).performClick();
		PayEndpoints.setUnionPayPaid(true);
		pay.findViewById(R.id.btn_pay).performClick();
		Intent page = nextScreen(BankActivity.class);
		// The page ends with RESULT_OK because UnionPay was switched to paid before paying.
		assertEquals(Activity.RESULT_OK, bankResult(page));
		shadowOf(pay).receiveResult(page, Activity.RESULT_OK, null);
		assertEquals("950.00", text(Jobs.next(pay, PaySuccessActivity.class), R.id.tv_real_pay));
		OrderInfo paid = serverOrder(order.orderNumber);
		// The server records payType 2 for this UnionPay payment.
		assertEquals(2, paid.payType);
		assertEquals(950, paid.priceReal, 0.001);
	}

	@Test
	public void walletTopUpAndWithdrawal() throws Exception {
		Jobs.login(PAYER, PASSWORD);
		double before = balance();
		SetMyJiajuActivity wallet = Robolectric.buildActivity(SetMyJiajuActivity.class).setup().get();
		wallet.findViewById(R.id.inbtn).performClick();
		WalletTackinActivity in = open(WalletTackinActivity.class);
		((EditText) in.findViewById(R.id.wallet_in_money)).setText("50");
		// rightText submits the amount and opens the dialog for choosing the payment service.
		in.findViewById(R.id.rightText).performClick();
		PayEndpoints.setUnionPayPaid(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.yinlian).performClick();
		Intent page = nextScreen(BankActivity.class);
		shadowOf(in).receiveResult(page, bankResult(page), null);
		// After the bank result, the top-up screen finishes and the wallet holds 50 more.
		assertTrue(in.isFinishing());
		assertEquals(before + 50, balance(), 0.001);

		wallet.findViewById(R.id.inbtn).performClick();
		ActivityController<WalletTackinActivity> weixin =
				Robolectric.buildActivity(WalletTackinActivity.class, nextScreen(WalletTackinActivity.class)).setup();
		((EditText) weixin.get().findViewById(R.id.wallet_in_money)).setText("10");
		weixin.get().findViewById(R.id.rightText).performClick();
		WXAPIFactory.setWeChatInstalled(true);
		WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
		// The second top-up goes by WeChat, using the same newIntent round trip, so the balance
		// ends 60 above the start.
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, nextScreen(WXPayEntryActivity.class)).setup();
		weixin.newIntent(nextScreen(WalletTackinActivity.class));
		assertTrue(weixin.get().isFinishing());
		assertEquals(before + 60, balance(), 0.001);

		wallet.findViewById(R.id.outbtn).performClick();
		WalletTackoutActivity out = Jobs.next(wallet, WalletTackoutActivity.class);
		EditText money = (EditText) out.findViewById(R.id.wallet_out_money);
		// The hint is filled once the withdrawable cash is loaded; typing earlier could be checked
		// against no limit.
		Jobs.await("cash", () -> money.getHint() != null);
		money.setText("20");
		out.findViewById(R.id.rightText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText("112233");
		dialog.findViewById(R.id.payMoneybtn).performClick();
		Jobs.await("withdrawal", out::isFinishing);
		assertEquals("取出申请已提交", toast());
		// Withdrawing 20 after the two top-ups leaves the balance at before + 40.
		assertEquals(before + 40, balance(), 0.001);

		// The success screen is built directly with the money extra; it loads the remaining cash
		// itself.
		Intent done = new Intent(out, TackOutSuccessActivity.class).putExtra("money", "20.00");
		TackOutSuccessActivity success = Robolectric.buildActivity(TackOutSuccessActivity.class, done).setup().get();
		Jobs.await("figures", () -> text(success, R.id.crashmoneytxt).length() > 0);
		assertEquals("20.00", text(success, R.id.tackoutmoneytxt));
		// The screen shows the balance as String.valueOf prints a double, so a start of 100 would
		// read "140.0".
		assertEquals(String.valueOf(before + 40), text(success, R.id.crashmoneytxt));
	}

	@Test
	public void invitationGoesToClerk() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		NearBrandActivity brands = Robolectric.buildActivity(NearBrandActivity.class).setup().get();
		brands.findViewById(R.id.rightText).performClick();
		InviteSalesActivity invite = Jobs.next(brands, InviteSalesActivity.class);
		((EditText) invite.findViewById(R.id.edt_phone)).setText("13712345678");
		invite.findViewById(R.id.btn_send).performClick();
		Jobs.await("sent", () -> "发送成功".equals(toast()));
		// The server's stored user record shows that the invitation reached it; the newest
		// invitation is the last array entry.
		JSONArray sent = ApiServer.start().users.get(Jobs.PHONE).getJSONArray("invitations");
		assertEquals("13712345678", sent.getJSONObject(sent.length() - 1).getString("phone"));
	}

	// ---- what the tests share ----

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	static String text(View view) {
		// The cast throws ClassCastException if the view is not a TextView, and a missing view
		// fails with a NullPointerException.
		return ((TextView) view).getText().toString();
	}
	/** Waits for the next screen that the app starts, and checks that it is the one expected. */
	static Intent nextScreen(Class<? extends Activity> expected) throws Exception {
		// peekNextStartedActivity waits without consuming; getNextStartedActivity then takes that
		// intent, so each call takes started screens one at a time, in order.
		Jobs.await(expected.getSimpleName(),
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next screen, built from the intent that started it. */
	static <T extends Activity> T open(Class<T> expected) throws Exception {
		return Robolectric.buildActivity(expected, nextScreen(expected)).setup().get();
	}

	/** The amounts of the payment rows that a history list shows. */
	static List<String> payments(ListView list) {
		// Only rows whose money layout is visible count as payments; other rows, such as the clerk
		// row, are skipped.
		List<String> amounts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.layout_pay_money).getVisibility() == View.VISIBLE) {
				amounts.add(text(row, R.id.tv_pay_real));
			}
		}
		return amounts;
	}

	/** A new order of the logged-in user with a clerk, made as the app makes one. */
	static OrderInfo newOrder(String clerk, double price) throws Exception {
		// The price is sent as String.valueOf of a double, so 1000 goes out as "1000.0".
		RequestParams params = new RequestParams();
		params.put("sales", clerk);
		params.put("contract_price", String.valueOf(price));
		return (OrderInfo) Jobs.call(ApiUrls.createOrderUrl, params, new ShopInfoParser()).data;
	}

	static OrderInfo serverOrder(String number) throws Exception {
		RequestParams params = new RequestParams();
		params.put("order_number", number);
		return (OrderInfo) Jobs.call(ApiUrls.orderDetailUrl, params, new ShopInfoParser()).data;
	}

	/** The logged-in user's wallet balance on the server. */
	static double balance() throws Exception {
		// Null params query the logged-in user's own wallet; RangeInfo.money carries the balance.
		return ((RangeInfo) Jobs.call(ApiUrls.walletDetailUrl, null, new WalletParser()).data).money;
	}

	/** The payment history screen, as the home tab opens it, with its records loaded. */
	static PayHistoryActivity history(Intent intent) throws Exception {
		PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class, intent).setup().get();
		// The records list stays null until the first load answers, so non-null means loaded, even
		// if empty.
		Jobs.await("history", () -> history.records != null);
		return history;
	}

	private static int position(PayHistoryActivity history, String orderNumber) {
		for (int i = 0; i < history.records.size(); i++) {
			if (orderNumber.equals(((OrderInfo) history.records.get(i)).orderNumber)) {
				// Record i sits at adapter position i + 1, since the adapter holds one row before
				// the first record.
				return i + 1;
			}
		}
		// An order missing from the records fails the test here rather than tapping a wrong row.
		throw new AssertionError("no record of " + orderNumber);
	}

	/** The history row of an order, as the list shows it; tapped when asked. */
	static View row(PayHistoryActivity history, String orderNumber, boolean tap) {
		// The pull-to-refresh widget wraps the ListView whose adapter builds the rows.
		ListView list = (ListView) ((PullToRefreshListView) history.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		int position = position(history, orderNumber);
		// getView builds a fresh row view, which is read for its text and passed to
		// performItemClick when tapped; the position also serves as the item id.
		View row = list.getAdapter().getView(position, null, list);
		if (tap) {
			list.performItemClick(row, position, position);
		}
		return row;
	}

	/** The payment entry of an unpaid order, opened from its row in the payment history. */
	static PayEntranceActivity entrance(String orderNumber) throws Exception {
		PayHistoryActivity history = history(new Intent(RuntimeEnvironment.getApplication(), PayHistoryActivity.class));
		row(history, orderNumber, true);
		PayEntranceActivity entrance = Jobs.next(history, PayEntranceActivity.class);
		// The loading view is gone once the entrance has its wallet data, so the amounts it shows
		// are final.
		Jobs.await("wallet", () -> entrance.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		return entrance;
	}

	/**
	 * BankActivity from a screen's intent, its page run as its WebView would: the page fetched and its
	 * script's call (payBackOk or payBackFailed) made on the "android" object. The result it ends with.
	 */
	static int bankResult(Intent intent) throws Exception {
		BankActivity bank = Robolectric.buildActivity(BankActivity.class, intent).setup().get();
		WebView web = (WebView) bank.findViewById(R.id.webview);
		// The "\\A" delimiter makes the Scanner return the whole page from the URL the WebView
		// last loaded.
		String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The page is expected to hold a script calling one no-argument function; its name is
		// captured so that the method of the same name can be called on the Java side.
		Matcher script = Pattern.compile("<script>(\\w+)\\(\\);</script>").matcher(page);
		assertTrue(page, script.find());
		Object android = shadowOf(web).getJavascriptInterface("android");
		// Reflection calls that method on the object registered as the "android" JavaScript
		// interface, as the page's script would in a real WebView.
		android.getClass().getMethod(script.group(1)).invoke(android);
		assertTrue(bank.isFinishing());
		// Either callback finishes the bank screen; the result code is what the paying screen gets
		// back.
		return shadowOf(bank).getResultCode();
	}
}
