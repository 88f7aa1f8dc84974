/*
 * Checks the rules that payment rests on, and its failure paths, on the same screens, reusing
 * PayJobsTest's static helpers. Its Before and After methods run PayJobsTest's through an
 * instance, so the per-test resets are the same in both classes and every test here starts logged
 * in as PAYER. The expected sums follow the same rules: 5% off within the shop's quota, vouchers
 * taken first on clerk payments, and the pay password 112233. Tests that cut the network rely on
 * the After method pointing api.base back at the running server.
 */
package com.bravilia.qianbao.app.pay;

import static com.bravilia.qianbao.Jobs.toast;
import static com.bravilia.qianbao.app.pay.PayJobsTest.CLERK;
import static com.bravilia.qianbao.app.pay.PayJobsTest.CLERK4;
import static com.bravilia.qianbao.app.pay.PayJobsTest.PASSWORD;
import static com.bravilia.qianbao.app.pay.PayJobsTest.PAYER;
import static com.bravilia.qianbao.app.pay.PayJobsTest.balance;
import static com.bravilia.qianbao.app.pay.PayJobsTest.bankResult;
import static com.bravilia.qianbao.app.pay.PayJobsTest.entrance;
import static com.bravilia.qianbao.app.pay.PayJobsTest.history;
import static com.bravilia.qianbao.app.pay.PayJobsTest.newOrder;
import static com.bravilia.qianbao.app.pay.PayJobsTest.nextScreen;
import static com.bravilia.qianbao.app.pay.PayJobsTest.open;
import static com.bravilia.qianbao.app.pay.PayJobsTest.payByWallet;
import static com.bravilia.qianbao.app.pay.PayJobsTest.row;
import static com.bravilia.qianbao.app.pay.PayJobsTest.serverOrder;
import static com.bravilia.qianbao.app.pay.PayJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.CoreJobsTest;
import com.bravilia.qianbao.app.pay.model.PayStat;
import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;
import com.bravilia.qianbao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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

import apiserver.ApiServer;

import java.util.Locale;

/** The rules that payment rests on: sums, quota, password and balance, the payment services' answers, failures. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	/**
	 * An instance is needed because start and payServicesUnpaid are instance methods.
	 */
	private final PayJobsTest jobs = new PayJobsTest();

	@Before
	public void start() throws Exception {
		jobs.start();
		Jobs.login(PAYER, PASSWORD);
	}

	@After
	public void payServicesUnpaid() throws Exception {
		jobs.payServicesUnpaid();
		// Sets api.base back to the running server's base address after each test, whatever a test
		// changed it to.
		System.setProperty("api.base", ApiServer.start().base());
	}

	/**
	 * The choice selected on opening leads to DiscountPayActivity; the helper returns it once its
	 * amounts are loaded.
	 */
	private static DiscountPayActivity discountPay(OrderInfo order) throws Exception {
		PayEntranceActivity entrance = entrance(order.orderNumber);
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		DiscountPayActivity pay = open(DiscountPayActivity.class);
		Jobs.await("amounts", () -> text(pay, R.id.tv_pay_real).length() > 0);
		return pay;
	}

	private static double vouchers() throws Exception {
		// The voucher balance comes back in GeoInfo.pickedMoney through PayTypeMoneyParser.
		return ((GeoInfo) Jobs.call(ApiUrls.getUserScoreUrl, null, new PayTypeMoneyParser()).data).pickedMoney;
	}

	@Test
	public void subsidyIsCappedByTheShopsQuota() throws Exception {
		DiscountPayActivity pay = discountPay(newOrder(CLERK, 6000));
		PayStat quota = (PayStat) pay.getIntent().getSerializableExtra("breakQuota");
		// For 6000, the quota PayStat caps the subsidised amount below the order total.
		assertTrue(quota.type == 1 && quota.amount < 6000);
		// The subsidy is 5% of the quota amount, not of 6000, while the returned voucher is still
		// 3% of the full 6000, which gives 180.
		assertEquals(String.format("￥%.2f", quota.amount * 0.05), text(pay, R.id.tv_discount_price));
		assertEquals("(返180.00元现金券)", text(pay, R.id.tv_given_voucher));
	}

	@Test
	public void vouchersCoveringTheRestPayAlone() throws Exception {
		double before = vouchers();
		OrderInfo order = newOrder(CLERK, 20);
		DiscountPayActivity pay = discountPay(order);
		// For an order of 20, the subsidy takes 1 and vouchers cover the other 19, so 0 is left
		// and the WeChat box is disabled.
		assertEquals("￥19.00", text(pay, R.id.tv_voucher_price));
		assertEquals("￥0.00", text(pay, R.id.tv_pay_real));
		assertFalse(pay.findViewById(R.id.cb_wx_pay).isEnabled());
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("0.00", text(open(PaySuccessActivity.class), R.id.tv_real_pay));
		// The payment completes without any service; the voucher balance drops by 19, and the
		// server stores 19 as the order's coupon.
		assertEquals(before - 19, vouchers(), 0.001);
		assertEquals(19, serverOrder(order.orderNumber).coupon, 0.001);
	}

	@Test
	public void commaDecimalLocaleOpensThePaymentScreensAndPays() throws Exception {
		OrderInfo unpaid = newOrder(CLERK4, 200), paid = newOrder(CLERK4, 100);
		// One order is paid first, under the default locale, so the history holds a paid row to
		// open later.
		payByWallet(paid, "112233");
		open(PaySuccessActivity.class);
		Locale locale = Locale.getDefault();
		// GERMANY formats decimals with a comma; the assertions require dot-formatted amounts on
		// every screen and a payment that still goes through.
		Locale.setDefault(Locale.GERMANY);
		try {
			PayEntranceActivity entrance = entrance(unpaid.orderNumber);
			assertEquals("200.00", text(entrance, R.id.tv_top_price));
			entrance.findViewById(R.id.btn_goto_pay).performClick();
			DiscountPayActivity pay = open(DiscountPayActivity.class);
			Jobs.await("amounts", () -> text(pay, R.id.tv_pay_real).length() > 0);
			assertEquals("￥190.00", text(pay, R.id.tv_pay_real));
			entrance.findViewById(R.id.rbtn_pay_offline).performClick();
			entrance.findViewById(R.id.btn_goto_pay).performClick();
			assertEquals("￥200.00", text(open(OfflinePayActivity.class), R.id.tv_pay_real));
			PayHistoryActivity history = history(new Intent(RuntimeEnvironment.getApplication(), PayHistoryActivity.class));
			row(history, paid.orderNumber, true);
			assertEquals("100.00", text(Jobs.next(history, PayHistoryDetailActivity.class), R.id.tv_top_price));
			// The earlier wallet payment set the submit guard, so it is cleared before paying
			// again.
			ApiUrls.lastPaySubmitTime = 0;
			payByWallet(unpaid, "112233");
			open(PaySuccessActivity.class);
			assertEquals(1, serverOrder(unpaid.orderNumber).state);
		} finally {
			// Restored in finally so a failure here does not leave later tests in the German
			// locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void orderAmountPaysWhatTheFieldKeeps() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMainAcivity.class).putExtra("sales", CLERK)
				.putExtra("ordernumber", newOrder(CLERK, 200).orderNumber).putExtra("orderstatus", 0).putExtra("ordertotal", "200.00");
		PayMainAcivity pay = Robolectric.buildActivity(PayMainAcivity.class, intent).setup().get();
		Jobs.await("wallet", () -> text(pay, R.id.tv_method_jiaju_balence).length() > 0);
		EditText amount = (EditText) pay.findViewById(R.id.edt_order_value);
		amount.setText("1234567");
		// The field keeps only the first six digits of "1234567", and payAmount follows what the
		// field keeps, not what was typed.
		assertEquals("123456", amount.getText().toString());
		assertEquals(123456, pay.payAmount, 0.001);
	}

	@Test
	public void wrongWalletPasswordPaysNothing() throws Exception {
		OrderInfo order = newOrder(CLERK, 100);
		double before = balance();
		payByWallet(order, "000000");
		Jobs.await("answer", () -> toast() != null);
		// A wrong password leaves both the balance and the order state (0, unpaid) unchanged.
		assertEquals("支付密码错误", toast());
		assertEquals(before, balance(), 0.001);
		assertEquals(0, serverOrder(order.orderNumber).state);
	}

	@Test
	public void balanceBelowTheAmountIsRefused() throws Exception {
		// The order is 1000 above the balance, so the wallet choice must be refused.
		PayEntranceActivity entrance = entrance(newOrder(CLERK, balance() + 1000).orderNumber);
		RadioButton wallet = (RadioButton) entrance.findViewById(R.id.rbtn_pay_jiajubao);
		wallet.performClick();
		assertEquals("家居宝余额不足，请选择其他支付方式", toast());
		assertFalse(wallet.isChecked());
		// The refused choice leaves the radio button unchecked and payMode at 1.
		assertEquals(1, entrance.payMode);

		WalletTackoutActivity out = Robolectric.buildActivity(WalletTackoutActivity.class).setup().get();
		EditText money = (EditText) out.findViewById(R.id.wallet_out_money);
		Jobs.await("cash", () -> money.getHint() != null);
		// One whole unit above the balance, e.g. 151 for a balance of 150.5, exceeds what may be
		// withdrawn.
		money.setText(String.valueOf((int) balance() + 1));
		out.findViewById(R.id.rightText).performClick();
		assertEquals("取出金额超过可取出余额", toast());
	}

	@Test
	public void paymentServicesAnswerUnpaid() throws Exception {
		OrderInfo order = newOrder(CLERK4, 300);
		DiscountPayActivity pay = discountPay(order);
		pay.findViewById(R.id.btn_pay).performClick();
		Jobs.await("WeChat check", () -> ShadowToast.getTextOfLatestToast() != null);
		// WeChat is not installed at first (the After reset), so paying only shows the install
		// prompt.
		assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());

		WXAPIFactory.setWeChatInstalled(true);
		ApiUrls.lastPaySubmitTime = 0;
		pay.findViewById(R.id.btn_pay).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, nextScreen(WXPayEntryActivity.class)).setup();
		// Installed, but still answering ERR_USER_CANCEL, WeChat cancels: a toast appears, no
		// screen is started and the pay screen stays open.
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(pay.isFinishing());

		pay.findViewById(R.id.cb_union_pay).performClick();
		ApiUrls.lastPaySubmitTime = 0;
		pay.findViewById(R.id.btn_pay).performClick();
		Intent page = nextScreen(BankActivity.class);
		// With UnionPay unpaid, the page calls the failure callback, which ends with result code
		// 101; the pay screen finishes and the order stays unpaid.
		assertEquals(101, bankResult(page));
		shadowOf(pay).receiveResult(page, 101, null);
		assertTrue(pay.isFinishing());
		assertEquals(0, serverOrder(order.orderNumber).state);
	}

	@Test
	public void clerkPaymentAfterReturningPaysTheTypedAmount() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("salesInfo", CLERK);
		ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, intent).setup();
		PayActivity pay = screen.get();
		Jobs.await("balances", () -> pay.jiajuBalance != -1 && pay.voucherBalance != -1);
		// The lifecycle round trip mimics leaving the screen and returning to it before typing.
		screen.pause().stop().restart().start().resume();
		for (int key : new int[] {R.id.btn_1, R.id.btn_dot, R.id.btn_dot, R.id.btn_5}) {
			pay.findViewById(key).performClick();
		}
		// The second dot is ignored, so 1, dot, dot, 5 reads 1.5.
		assertEquals("1.5", text(pay, R.id.tv_money_input));
		pay.findViewById(R.id.btn_ok).performClick();
		Jobs.await("answer", () -> "支付成功".equals(toast()));
	}

	@Test
	public void clerkPaymentByWalletSendsThePassword() throws Exception {
		double before = balance();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("salesInfo", CLERK);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		Jobs.await("balances", () -> pay.jiajuBalance != -1 && pay.voucherBalance != -1);
		pay.findViewById(R.id.tv_pay_method).performClick();
		// Picking the wallet method makes btn_ok ask for the pay password before paying.
		ShadowDialog.getLatestDialog().findViewById(R.id.layou_method_jiaju).performClick();
		for (int key : new int[] {R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_ok}) {
			pay.findViewById(key).performClick();
		}
		// The password dialog appears asynchronously; the wait ends once the latest dialog has a
		// confirm button.
		Jobs.await("password", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_confirm) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText("112233");
		dialog.findViewById(R.id.btn_pay_confirm).performClick();
		Jobs.await("answer", () -> "支付成功".equals(toast()));
		// The wallet method takes exactly 100, with no subsidy or vouchers applied.
		assertEquals(before - 100, balance(), 0.001);
	}

	@Test
	public void presetAmountTakesNoVoucherBeforeTheBalanceIsKnown() throws Exception {
		// With the server out of reach, the balances stay unknown and the preset 100 arrives
		// through the payValue extra.
		Jobs.offline();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("salesInfo", CLERK).putExtra("payValue", 100d);
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
		PayActivity pay = controller.get();
		assertEquals("现金券", text(pay, R.id.tv_voucher));
		// With no known voucher balance, only the 5% subsidy applies: 100 - 5 = 95.
		assertEquals("￥95.00", text(pay, R.id.tv_real_pay));
		// Stopped, the screen drops the failures that arrive late and resends nothing into the next test.
		controller.pause().stop();
	}

	@Test
	public void paymentFailingWithoutNetworkClosesTheLoadingDialog() throws Exception {
		DiscountPayActivity discount = discountPay(newOrder(CLERK4, 300));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("salesInfo", CLERK);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		Jobs.await("balances", () -> pay.jiajuBalance != -1 && pay.voucherBalance != -1);
		Jobs.offline();
		// Removing the active network makes connectivity checks on either screen see no network.
		shadowOf((ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		discount.findViewById(R.id.cb_union_pay).performClick();
		discount.findViewById(R.id.btn_pay).performClick();
		// Each screen shows its loading dialog on submit; when the failure arrives, the dialog
		// closes and the loading view becomes visible.
		assertTrue(discount.getLoadingDialog().isShowing());
		Jobs.await("failure", () -> discount.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE);
		assertFalse(discount.getLoadingDialog().isShowing());

		// The discount screen's submit set the shared guard, so it is cleared before the clerk
		// screen submits.
		ApiUrls.lastPaySubmitTime = 0;
		pay.findViewById(R.id.btn_1).performClick();
		pay.findViewById(R.id.btn_ok).performClick();
		assertTrue(pay.getLoadingDialog().isShowing());
		Jobs.await("failure", () -> pay.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE);
		assertFalse(pay.getLoadingDialog().isShowing());
	}

	@Test
	public void failedHistoryRefreshStopsSpinning() throws Exception {
		PayHistoryActivity history = history(new Intent(RuntimeEnvironment.getApplication(), PayHistoryActivity.class));
		PullToRefreshListView refresh = (PullToRefreshListView) history.findViewById(R.id.pull_refresh_list);
		Jobs.offline();
		// A pull gesture on the list starts a refresh, which must stop spinning once its failure
		// toast appears.
		CoreJobsTest.pull(refresh, 100, 700);
		assertTrue(refresh.isRefreshing());
		Jobs.await("failure", () -> toast() != null);
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void serverFailureShowsItsMessage() throws Exception {
		OrderInfo order = newOrder(CLERK, 500);
		PayEntranceActivity entrance = entrance(order.orderNumber);
		entrance.findViewById(R.id.rbtn_pay_offline).performClick();
		entrance.findViewById(R.id.btn_goto_pay).performClick();
		OfflinePayActivity pay = Jobs.next(entrance, OfflinePayActivity.class);
		RequestParams params = new RequestParams();
		params.put("order_number", order.orderNumber);
		// The order is cancelled on the server behind the open screen, so the payment that follows
		// is refused.
		Jobs.call(ApiUrls.cancelOrderUrl, params, new PayNullParser(entrance));
		pay.findViewById(R.id.btn_pay).performClick();
		Jobs.await("answer", () -> toast() != null);
		// The toast carries the server's own failure message.
		assertEquals("订单不可支付", toast());
	}

	@Test
	public void emptyFieldsShowTheCodesMessage() throws Exception {
		InviteSalesActivity invite = Robolectric.buildActivity(InviteSalesActivity.class).setup().get();
		invite.findViewById(R.id.btn_send).performClick();
		// An empty phone field is refused locally, and no invitations are stored for PAYER.
		assertEquals("请输入正确的手机号码", toast());
		assertFalse(ApiServer.start().users.get(PAYER).has("invitations"));

		WalletTackinActivity in = Robolectric.buildActivity(WalletTackinActivity.class).setup().get();
		in.findViewById(R.id.rightText).performClick();
		assertEquals("请输入正确的存入金额", toast());
		// An empty top-up amount is refused before the payment-service dialog opens.
		assertNull(ShadowDialog.getLatestDialog());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("salesInfo", CLERK);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		Jobs.await("balances", () -> pay.jiajuBalance != -1 && pay.voucherBalance != -1);
		// Pressing OK with no amount typed shows the amount prompt instead of paying.
		pay.findViewById(R.id.btn_ok).performClick();
		Jobs.await("answer", () -> "请输入正确的付款金额".equals(toast()));
	}
}
