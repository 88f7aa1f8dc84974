/*
 * Runs a pay-to-shop screen: the user keys in an amount, and the screen works out the subsidy or
 * wallet charge, the voucher cover and the cash due, then creates or loads an order and pays it by
 * wallet password, by voucher alone, through WeChat or on a bank page. onCreate picks the payee
 * from the intent extra and fires requests for sales info, wallet balance, voucher balance and
 * payment history. Every reply comes back through onSuccessful or onFailure, keyed by a request
 * type number. Those handlers update shared fields such as the amounts, the balances and
 * orderDetail, and they start the next step. A payment runs verifyPayStatus, then createOrder,
 * then startPayment, then the chosen channel, and ends in showPaySuccess.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;
import com.bravilia.qianbao.app.order.parse.OrderInfoParser;
import com.bravilia.qianbao.app.pay.history.PayHistoryAdapter;
import com.bravilia.qianbao.app.pay.model.PayDetailInfo;
import com.bravilia.qianbao.app.pay.model.PayExtra;
import com.bravilia.qianbao.app.pay.model.PayOrder;
import com.bravilia.qianbao.app.pay.model.SalesInfo;
import com.bravilia.qianbao.app.pay.parser.PayListParser;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;
import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.OrderDetail;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.IsSetParser;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.parser.WalletParser;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.NetworkUtil;
import com.bravilia.qianbao.util.PhoneDialer;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.toast.ToastManager;
import com.bravilia.qianbao.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own text watcher for the amount field, its own click listener for most views and
 * dialogs, and its own callback for every HTTP request it sends.
 */
public class PayActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener,
		ResponseCallback {

	private View keyboardLayout;
	private ListView historyList;
	private PayHistoryAdapter historyAdapter;
	private View bottomInputLayout;
	TextView moneyInputView;
	private TextView voucherView;
	private TextView payMethodView;
	private TextView realPayView;
	private Button payButton;
	private View voucherMethodLayout;
	private View.OnClickListener keyboardClickListener;
	private TextView descView;
	private ImageView infoIcon;
	private int textColor;
	private Dialog methodDialog;
	private TextView discountValueView;
	private TextView jiajuValueView;
	private Dialog payTypeDialog;
	private Dialog confirmPasswordDialog;
	EditText passwordInput;
	private TextView moneyView;
	private TextView titleView;
	// 1 pays from the home wallet balance, 2 applies the 5% subsidy
	private int payMethod;
	private final int startMode;
	private Dialog tipsDialog;
	private LoadingView loadingView;
	/**
	 * Static, so salesInfo and shopInfo outlive this activity and are seen by the next
	 * PayActivity; onCreate clears both only when the intent carries a salesInfo extra.
	 */
	private static SalesInfo salesInfo = null;
	private static PayExtra shopInfo = null;
	/**
	 * totalAmount is the entered amount, discountAmount the subsidy, voucherAmount the voucher
	 * share and payAmount the cash still due; recalcAmounts keeps all four consistent.
	 */
	private double totalAmount;
	private double discountAmount;
	private double voucherAmount;
	private double payAmount;
	private double initialPayValue;
	/**
	 * A value of 0 turns off the upper limit check in startPayment.
	 */
	private double maxAmount;
	/**
	 * Both balances start at -1 to mean not loaded yet; recalcAmounts then gives no voucher, and a
	 * wallet payment falls back to the subsidy. They are package-visible, so other classes in this
	 * package can read or set them.
	 */
	double jiajuBalance;
	double voucherBalance;
	private Dialog walletPasswordDialog;
	/**
	 * Counts consecutive failures per request type number; onSuccessful resets the count for that
	 * type to 0, and onFailure stops retrying at 5.
	 */
	private HashMap retryCounts = new HashMap();
	private String salesId;
	private OrderDetail orderDetail;
	private PayOrder orderInfo;
	/**
	 * Set in onStop and cleared in onStart; while it is set, both response callbacks return at
	 * once.
	 */
	private boolean stopped = false;
	private boolean walletEnabled;
	/**
	 * Lets hideInitialViews collapse the input area only once.
	 */
	private boolean initialLayout;
	/**
	 * Ensures addHistoryRecord adds its header item at most once per activity.
	 */
	private boolean orderSubmitted;
	private boolean paySucceeded;
	/**
	 * The loading view hides once completedRequests reaches expectedRequests - 1. expectedRequests
	 * starts at 2 and requestSalesInfo adds 1 for each call.
	 */
	private int completedRequests;
	private int expectedRequests;
	private WxPayHelper paymentLauncher;

	/**
	 * 0 by default; 1 for an OrderDetail extra, 2 for a PayOrder, 3 for a sales id with an order
	 * number, and 4 for an OrderDetail that has a shopping id.
	 */
	private int orderType;
	private String orderNumber;
	/**
	 * True only while the tips dialog's continue button recalculates, so that the 5% is taken on
	 * at most discountCap.
	 */
	private boolean useMaxDiscount;
	double discountCap;
	boolean payRequested;
	boolean amountEditable;

	/**
	 * Starts in subsidy mode with both balances unknown, and with the counters set for two of the
	 * initial replies.
	 */
	public PayActivity() {
		startMode = 0;
		payMethod = 2;
		jiajuBalance = -1;
		voucherBalance = -1;
		totalAmount = 0;
		discountAmount = 0;
		voucherAmount = 0;
		payAmount = 0;
		maxAmount = 0;
		salesId = null;
		walletEnabled = false;
		initialLayout = true;
		orderSubmitted = false;
		paySucceeded = false;
		completedRequests = 0;
		expectedRequests = 2;
		useMaxDiscount = false;
		discountCap = -1;
		payRequested = false;
		amountEditable = true;
		orderType = 0;
		keyboardClickListener = new PayKeypadClickListener(this);
	}

	private void dismissTipsDialog() {
		if (tipsDialog != null && tipsDialog.isShowing()) {
			tipsDialog.dismiss();
		}
	}

	/**
	 * Gives 5% of the amount, rounded half-up to cents, in subsidy mode and zero in any other
	 * mode. Example: 123.45 × 0.05 = 6.1725, which becomes 6.17.
	 */
	private BigDecimal calcDiscount(final BigDecimal amount) {
		BigDecimal discount;
		if (payMethod != 2) {
			discount = new BigDecimal(0);
		} else {
			discount = amount.multiply(new BigDecimal("0.05")).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}
		return discount;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field, or text that does not parse such as a lone ".", counts as 0. "12."
		// parses to 12.0. Either way the amounts are recalculated.
		String text = s.toString();

		try {
			if (text.length() > 0) {
				totalAmount = Double.parseDouble(text);
			} else {
				totalAmount = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			totalAmount = 0;
		}
		recalcAmounts();
	}

	private void loadSalesInfo(final String salesId) {
		requestSalesInfo(salesId, true);
	}

	/**
	 * The paySubmit flag travels as the response extra, so the 107 reply knows whether to add a
	 * history header, and a retry reuses the same flag.
	 */
	private void requestSalesInfo(String salesId, Boolean paySubmit) {
		expectedRequests += 1;
		showLoading();
		RequestParams params = new RequestParams();
		params.add("sales", salesId);
		HttpClient.send(params, new ResponseHandler(context, ApiUrls.salesInfoUrl, 107,
				paySubmit, new com.bravilia.qianbao.app.pay.parser.PayDetailParser(), this));
	}

	/**
	 * The header goes to the top for order types 2 and 4 and to the bottom otherwise.
	 * orderSubmitted blocks a second header later on.
	 */
	private void addHistoryRecord(final String shopName, final String salesId, final String salesName) {
		if (!orderSubmitted) {
			refreshHeader();
			synchronized (historyAdapter) {
				PayDetailInfo header = new PayDetailInfo(salesName, salesId, shopName);
				if (orderType == 2 || orderType == 4) {
					historyAdapter.addItemFirst(header);
				} else {
					historyAdapter.addItem(header);

				}
				scrollHistoryToBottom();
				orderSubmitted = true;
			}
		}
	}

	private void scrollHistoryToBottom() {
		final int lastIndex = historyAdapter.getCount() - 1;
		historyList.setSelection(lastIndex);
	}

	/**
	 * Example: for an intent carrying a PayExtra, expectedRequests is 3, so two counted replies
	 * out of 102, 103 and 107 are enough to hide the loading view.
	 */
	private boolean isAllRequestsDone() {
		return completedRequests >= expectedRequests - 1;
	}

	/**
	 * The wallet balance (103) and the voucher balance (102) are always requested. History (105)
	 * is skipped for order types 2 and 4, which get their item from the shopping-detail request
	 * instead.
	 */
	final void loadInitialData() {
		showLoading();
		loadJiajuBalance();
		loadDiscount();
		if (orderType != 2 && orderType != 4) {
			RequestParams params = new RequestParams();
			// The history filter prefers the PayExtra shop id, then the sales id, then the
			// PayOrder shop id. With none of them set, the request goes out with no filter.
			if (shopInfo != null && shopInfo.shopId != 0) {
				params.add("shop_id", String.valueOf(shopInfo.shopId));
			} else if (!TextUtils.isEmpty(salesId)) {
				params.add("sales", salesId);
			} else if (orderInfo != null) {
				params.add("shop_id", String.valueOf(orderInfo.shopId));
			}
			HttpClient.send(params, new ResponseHandler(context, ApiUrls.userPayedListUrl,
					105, null, new PayListParser(), this));
		}
	}

	private void loadJiajuBalance() {
		showLoading();
		HttpClient.send(null, new ResponseHandler(this, ApiUrls.walletDetailUrl,
				103, null, new WalletParser(), this));
	}

	private void loadDiscount() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("type", "3");
		HttpClient.send(params, new ResponseHandler(this, ApiUrls.getUserScoreUrl,
				102, null, new PayAmountParser(this), this));
	}

	/**
	 * Reads the title and subtitle from the first source that is set, in the order shopInfo,
	 * salesInfo, orderInfo, orderDetail. The info icon is hidden when the source has no shop.
	 */
	private void refreshHeader() {

		if (shopInfo != null) {
			titleView.setText(shopInfo.title);
			descView.setText(shopInfo.shopName);
			if (shopInfo.shopId == 0) {
				infoIcon.setVisibility(View.GONE);
			} else {
				infoIcon.setVisibility(View.VISIBLE);
			}

		} else if (salesInfo != null) {
			titleView.setText(salesInfo.brandName);
			descView.setText(salesInfo.shopName);
			if (!salesInfo.hasShop) {
				infoIcon.setVisibility(View.GONE);
			} else {
				infoIcon.setVisibility(View.VISIBLE);
			}
		} else if (orderInfo != null) {
			titleView.setText(orderInfo.title);
			descView.setText(orderInfo.shopName);
			infoIcon.setVisibility(View.VISIBLE);

		} else if (orderDetail != null) {
			titleView.setText(orderDetail.title);
			descView.setText(orderDetail.shopName);
			infoIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Derives the voucher, subsidy and cash due from totalAmount, the payment mode and the
	 * balances, and refreshes the labels and the pay button. The loop runs at most twice: the
	 * second pass happens only after wallet mode has fallen back to the subsidy.
	 */
	private void recalcAmounts() {
		while (totalAmount != 0) {
			if (totalAmount > 0) {
				// The voucher covers at most the remaining balance, and nothing while that balance
				// is still unknown (-1). Example: total 100 with a voucher balance of 20 gives a
				// voucher of 20.
				if (totalAmount > voucherBalance) {
					voucherAmount = Math.max(voucherBalance, 0);
				} else {
					voucherAmount = totalAmount;
				}
			} else {
				voucherAmount = 0;
			}
			BigDecimal totalMoney = new BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal voucherMoney = new BigDecimal(voucherAmount).setScale(2, BigDecimal.ROUND_HALF_UP);

			// In wallet mode the voucher is set to zero and no subsidy applies, and the whole
			// total is checked against jiajuBalance. Example: a total of 100 against a balance of
			// 97 shows a toast and reruns the pass in subsidy mode.
			if (payMethod == 1) {
				discountAmount = 0;
				voucherMoney = voucherMoney.subtract(voucherMoney);
				if (totalMoney.compareTo(new BigDecimal(jiajuBalance)) == 1) {
					// balance too low: fall back to the subsidy and recalculate
					IconTitleToast.makeText(context, "您的家居宝余额不足支付本次付款", Toast.LENGTH_LONG).show();
					payMethod = 2;
					continue;
				} else {
					refreshPayMethodText();
				}
			} else if (payMethod == 2) {
				BigDecimal discount;
				// The cap applies only during the tips-dialog continue. Example: with discountCap
				// 1000 and a total of 1500, the subsidy is 50.00 instead of 75.00.
				if (useMaxDiscount && totalMoney.compareTo(new BigDecimal(discountCap)) == 1) {
					discount = calcDiscount(new BigDecimal(discountCap));
				} else {
					discount = calcDiscount(totalMoney);
				}
				discountAmount = discount.doubleValue();
				BigDecimal realPay = totalMoney.subtract(discount);
				// The voucher can never exceed what is left after the subsidy. Example: total 10
				// and voucher balance 20 give voucher 10 and subsidy 0.50, so the voucher becomes
				// 9.50 and the cash due is 0.
				if (realPay.compareTo(voucherMoney) == -1) {
					voucherAmount = realPay.doubleValue();
					voucherMoney = realPay;
				}
				totalMoney = realPay.subtract(voucherMoney);
				refreshPayMethodText();
			}

			// Amounts are kept as rounded doubles; startPayment and the pay requests send them
			// formatted to two places.
			payAmount = totalMoney.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			voucherAmount = voucherMoney.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (voucherAmount > 0) {
				voucherView.setText(String.format("现金券(-%.2f元)", voucherMoney));
			} else {
				voucherView.setText("现金券");
			}
			realPayView.setText(String.format("￥%.2f", totalMoney));

			if (totalAmount > 0) {
				payButton.setEnabled(true);
			} else {
				payButton.setEnabled(false);
			}

			break;
		}

		// Clearing the field, including clearMoneyInput after a payment, lands here and zeroes
		// every derived amount and label.
		if (totalAmount == 0) {
			discountAmount = 0;
			payAmount = 0;
			voucherAmount = 0;
			refreshPayMethodText();
			voucherView.setText("现金券");
			realPayView.setText("￥0.00");
		}

	}

	/**
	 * Shows the subsidy amount once it is above zero. Any mode other than 1 or 2 is forced back to
	 * 2.
	 */
	private void refreshPayMethodText() {
		String text;
		if (payMethod == 2) {
			if (discountAmount > 0) {
				text = getString(R.string.pay_money_discount_text, discountAmount);
			} else {
				text = "使用5%补贴";
			}
		} else if (payMethod == 1) {
			text = "使用家居宝";
		} else {
			text = "使用5%补贴";
			payMethod = 2;
		}
		payMethodView.setText(text);
	}

	/**
	 * The checks run in order: an amount must be entered, the wallet must cover it in wallet mode,
	 * and the total must stay within maxAmount. Then exactly one payment path starts. Reads
	 * orderDetail.orderNumber, so it needs an order.
	 */
	private void startPayment() {
		if (totalAmount <= 0) {
			IconTitleToast.makeText(context, R.string.pay_money_money_inputhint).show();
			return;
		}

		// The dialog's buttons are handled by PayDialogClickListener, not by this activity's
		// onClick.
		if (payMethod == 1 && (jiajuBalance < payAmount)) {
			Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
			View view = View.inflate(context, R.layout.dlg_pay_jiaju_unenought, null);
			PayDialogClickListener listener = new PayDialogClickListener(this, dialog);
			view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
			view.findViewById(R.id.btn_confirm).setOnClickListener(listener);
			dialog.setCancelable(true);
			dialog.setContentView(view);
			dialog.show();
			return;
		}

		if (maxAmount > 0 && totalAmount > maxAmount) {
			IconTitleToast.makeText(context, getString(R.string.pay_money_out_of_range, maxAmount), Toast.LENGTH_LONG).show();
			return;
		}

		// the voucher covers the whole amount
		if (payAmount == 0 && voucherAmount > 0) {
			// Pays with vouchers alone (type 104) and needs no password or channel; the reply goes
			// to showPaySuccess.
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
			RequestParams params = new RequestParams();
			String total = String.format(Locale.US, "%.2f", totalAmount);
			String money = String.format(Locale.US, "%.2f", voucherAmount);
			params.put("type", "0");
			params.put("order_number", orderDetail.orderNumber);
			params.put("total_money", total);
			params.put("money", money);
			params.put("sales", orderDetail.sales);
			HttpClient.send(params, new ResponseHandler(context, ApiUrls.payOrderScoreUrl, 104,
					null, new PinCodeParser(), this));
			return;
		}

		// Wallet payments need a wallet password. If the stored flag says none is set,
		// paymentLauncher shows its own dialog; otherwise the confirm dialog shows the cash due
		// and btn_pay_confirm sends it.
		if (payMethod == 1) {

			final double amount = payAmount;
			walletEnabled = PrefsStore.getInstance(context).isCheckPassWord();
			if (!walletEnabled) {
				paymentLauncher.showNoPassDialog(context, amount);
				return;
			}
			if (confirmPasswordDialog != null && !confirmPasswordDialog.isShowing()) {
				moneyView.setText(String.format("%.2f", amount));
				confirmPasswordDialog.show();
			}
			return;
		}

		// Cash payments build a new channel-choice dialog each time, with weixin and yinlian
		// handled in onClick.
		String tipsText = String.format(getString(R.string.pay_money), payAmount);
		if (payTypeDialog != null && !payTypeDialog.isShowing()) {
			payTypeDialog.dismiss();
			payTypeDialog = null;
		}
		payTypeDialog = new Dialog(context, R.style.Translucent_NoTitle);
		View view = View.inflate(context, R.layout.dlg_pay_imm_select, null);
		TextView tipsView = (TextView) view.findViewById(R.id.tips);
		tipsView.setText(tipsText);
		view.findViewById(R.id.weixin).setOnClickListener(this);
		view.findViewById(R.id.yinlian).setOnClickListener(this);
		payTypeDialog.setCancelable(true);
		payTypeDialog.setContentView(view);
		payTypeDialog.show();

	}

	/**
	 * Hides the keypad and bottom input once, and hides the voucher row only when no amount
	 * remains.
	 */
	final void hideInitialViews() {
		if (!initialLayout) {
			return;
		}
		if (totalAmount == 0) {
			voucherMethodLayout.setVisibility(View.GONE);
		}
		bottomInputLayout.setVisibility(View.GONE);
		keyboardLayout.setVisibility(View.GONE);
		initialLayout = false;
	}

	private void showLoading() {
		loadingView.setState(LoadingState.SHOW_LOADING);
	}

	private void dismissPayTypeDialog() {
		if (payTypeDialog != null && payTypeDialog.isShowing()) {
			payTypeDialog.dismiss();
		}
	}

	/**
	 * The password field is cleared even when the dialog was not showing, so a typed password does
	 * not linger.
	 */
	private void dismissConfirmPasswordDialog() {
		if (confirmPasswordDialog != null && confirmPasswordDialog.isShowing()) {
			confirmPasswordDialog.dismiss();
		}
		passwordInput.setText(null);
	}

	private void dismissMethodDialog() {
		if (methodDialog != null && methodDialog.isShowing()) {
			methodDialog.dismiss();
		}
		passwordInput.setText(null);
	}

	private void dismissWalletDialog() {
		if (walletPasswordDialog != null && walletPasswordDialog.isShowing()) {
			walletPasswordDialog.dismiss();
		}
	}

	/**
	 * Binds the header, loading view, history list and amount views, and sets the first
	 * payment-mode label.
	 */
	@Override
	protected final void initView() {
		titleView = (TextView) findViewById(R.id.titleview);
		titleView.setText("转账");
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);

		descView = (TextView) findViewById(R.id.desc);
		descView.setMaxEms(10);
		descView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		descView.setVisibility(View.VISIBLE);

		infoIcon = (ImageView) findViewById(R.id.information);
		infoIcon.setOnClickListener(this);

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setRetryListener(new PayActionClickListener(this));
		keyboardLayout = findViewById(R.id.layout_keyboard);
		historyList = (ListView) findViewById(R.id.lv_pay_history);
		historyAdapter = new PayHistoryAdapter(context, this);
		historyList.setAdapter(historyAdapter);
		bottomInputLayout = findViewById(R.id.layout_bottom_input);
		moneyInputView = (TextView) findViewById(R.id.tv_money_input);
		findViewById(R.id.view_above_edt).setOnClickListener(this);
		voucherView = (TextView) findViewById(R.id.tv_voucher);
		payMethodView = (TextView) findViewById(R.id.tv_pay_method);
		realPayView = (TextView) findViewById(R.id.tv_real_pay);
		payButton = (Button) findViewById(R.id.btn_ok);
		voucherMethodLayout = findViewById(R.id.layout_voucher_method);
		refreshPayMethodText();
	}

	@Override
	protected final void initListener() {
		moneyInputView.addTextChangedListener(this);


		findViewById(R.id.btn_pay).setOnClickListener(this);

		findViewById(R.id.btn_0).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_1).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_2).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_3).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_4).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_5).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_6).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_7).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_8).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_9).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_dot).setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_backspace).setOnClickListener(keyboardClickListener);
		payButton.setOnClickListener(keyboardClickListener);
		findViewById(R.id.btn_hidden_keys).setOnClickListener(keyboardClickListener);
		payMethodView.setOnClickListener(this);
		findViewById(R.id.btn_pay_method).setOnClickListener(this);
	}

	/**
	 * Sends the quota check (111) that every pay button press goes through; its reply decides
	 * between the tips dialog and createOrder.
	 */
	final void verifyPayStatus() {
		getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
		RequestParams params = new RequestParams();
		// The payee filter prefers the sales id here, then the PayExtra shop id, then the PayOrder
		// shop id.
		if (!TextUtils.isEmpty(salesId)) {
			params.put("sales", salesId);
		} else if (shopInfo != null) {
			params.put("shop_id", shopInfo.shopId);
		} else if (orderInfo != null) {
			params.put("shop_id", orderInfo.shopId);
		}
		HttpClient.send(params, new ResponseHandler(context, ApiUrls.orderBreakQuotaUrl, 111,
				null, new PayQuotaParser(this), this));
	}

	@Override
	protected final void loadData() {
	}

	private void clearMoneyInput() {
		moneyInputView.setText("");
	}

	/**
	 * fromWxPay is true when the WeChat result screen already reported the payment, so no local
	 * history item is built from orderDetail. The trailing ask-price item and the input reset always
	 * run.
	 */
	private void showPaySuccess(boolean fromWxPay) {
		// paySucceeded makes finish return RESULT_OK. Resetting lastPayTime also starts a new
		// five-second block on the pay button.
		paySucceeded = true;
		ApiUrls.lastPayTime = System.currentTimeMillis();
		IconTitleToast.makeText(context, R.string.pay_money_result_hint).show();
		if (fromWxPay == false) {
			PayDetailInfo record = new PayDetailInfo();
			record.payTime = System.currentTimeMillis() / 1000;
			record.priceReal = payAmount;
			record.deduction = discountAmount;
			record.priceTotal = totalAmount;
			record.coupon = voucherAmount;
			// The record's gift coupon is 3% of the total. Example: a total of 200 records 6.0.
			record.givenCoupon = totalAmount * 0.03;
			record.orderNumber = orderDetail.orderNumber;
			record.salesName = orderDetail.salesName;
			record.salesId = orderDetail.sales;
			record.title = orderDetail.title;
			record.shopName = orderDetail.shopName;
			historyAdapter.addItem(record);

			StatService.onEvent(
					this,
					"PayMoney",
					"商铺名称:" + record.shopName + "\n总价格:" + record.priceTotal
							+ "\n时间:" + DateFormatter.dateTimeFormat.format(new Date(System.currentTimeMillis())),
					1);

		}

		// The update below must come before clearMoneyInput, whose text change runs recalcAmounts
		// and resets voucherAmount to 0. Example: a balance of 20 after a 9.50 voucher becomes
		// 10.50.
		historyAdapter.addItem(new PayDetailInfo((byte) 0));
		scrollHistoryToBottom();
		voucherBalance = voucherBalance - voucherAmount;
		clearMoneyInput();
		hideInitialViews();
	}

	/**
	 * The 112 reply appends the returned item to the history list.
	 */
	private void loadShopDetail(final String shoppingId) {
		RequestParams params = new RequestParams();
		params.put("shopping_id", shoppingId);
		HttpClient.send(params, new ResponseHandler(this, ApiUrls.shoppingDetailUrl,
				112, null, new PayDetailParser(this), this));
	}

	/**
	 * Order types 1 and 4 already have an order and pay at once. Type 3 fetches the order by
	 * number. All other types create a new order; in every case except the first, the 106 reply
	 * sets orderDetail and calls startPayment.
	 */
	private void createOrder() {
		if ((1 == orderType || 4 == orderType) && orderDetail != null) {
			startPayment();
			return;
		}
		if (orderType == 3 && !TextUtils.isEmpty(orderNumber)) {
			RequestParams params = new RequestParams();
			params.put("order_number", orderNumber);
			HttpClient.send(params, new ResponseHandler(context, ApiUrls.orderDetailUrl,
					106, null, new OrderInfoParser(),
					this));
			return;
		}
		RequestParams params = new RequestParams();
		String phone = PrefsStore.getInstance(context).getLoginName();
		if (orderType == 2 && orderInfo != null) {
			params.put("shopping_id", String.valueOf(orderInfo.shoppingId));
			params.put("shop_id", orderInfo.shopId);
		} else {
			String salesName = null;
			if (shopInfo != null && shopInfo.shopId != 0) {
				params.put("shop_id", shopInfo.shopId);
				salesName = shopInfo.name;
			} else if (salesInfo != null && salesInfo.shopId != 0) {
				params.put("shop_id", salesInfo.shopId);
				salesName = salesInfo.name;
			}
			// When no shop supplied a name, the sales name falls back to salesInfo's name, then
			// the PayExtra shop name, then the last history item if its type is 0.
			if (salesName == null) {
				if (salesInfo != null && !TextUtils.isEmpty(salesInfo.name)) {
					salesName = salesInfo.name;
				} else if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shopName)) {
					salesName = shopInfo.shopName;
				} else if (!historyAdapter.isEmpty()) {
					PayDetailInfo info = historyAdapter.getPayItem(historyAdapter.getCount() - 1);
					if (info.type == 0) {
						salesName = info.salesName;
					}
				}
			}
			params.put("sales_name", salesName);
			params.put("user_phone", phone);
		}
		// The contract price is the full entered total, before any subsidy or voucher.
		params.put("contract_price", Double.valueOf(totalAmount));
		params.put("sales", salesId);
		HttpClient.send(params, new ResponseHandler(context, ApiUrls.createOrderUrl,
				106, null, new OrderInfoParser(), this));
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		// Replies that arrive while the screen is stopped are dropped, so they do not touch dialogs
		// or views of a stopped screen.
		if (stopped) {
			return;
		}
		// Checked before the per-type counters below change, so the reply that completes the set
		// is caught by the check inside its own case.
		if (isAllRequestsDone()) {
			dismissLoadingDialog();
			loadingView.hide();
		}
		retryCounts.put(response.type, 0);
		switch (response.type) {
			case 101:
				dismissLoadingDialog();
				showPaySuccess(false);
				break;

			// 102 returns the voucher balance, and the amounts are recalculated at once so the
			// voucher line picks it up.
			case 102: {
				GeoInfo voucherInfo = (GeoInfo) response.data;
				if (voucherInfo != null) {
					voucherBalance = voucherInfo.pickedMoney;
				}
				recalcAmounts();
				completedRequests += 1;
				if (isAllRequestsDone()) {
					loadingView.hide();
				}
				break;
			}

			case 103: {
				completedRequests += 1;
				if (isAllRequestsDone()) {
					loadingView.hide();
				}
				RangeInfo walletInfo = (RangeInfo) response.data;
				if (walletInfo != null) {
					jiajuBalance = walletInfo.money;
					// The label lives in the method dialog that onCreate builds before
					// loadInitialData sends this request.
					jiajuValueView.setText(getString(R.string.jiaju_pay_value, jiajuBalance));
				}
				break;
			}

			case 104:
				dismissLoadingDialog();
				showPaySuccess(false);
				break;

			case 105:
				// An empty history (outside order type 2) needs a header: it is built from
				// salesInfo if that is loaded, or else sales info is fetched with paySubmit true
				// so the 107 reply adds it.
				synchronized (historyAdapter) {
					@SuppressWarnings("unchecked")
					ArrayList<PayDetailInfo> datas = (ArrayList<PayDetailInfo>) response.data;
					int len = datas.size();
					if (len == 0 && orderType != 2) {
						if (salesInfo != null) {
							addHistoryRecord(salesInfo.shopName, salesInfo.telephone, salesInfo.name);
						} else {
							loadSalesInfo(salesId);
						}
						break;
					}
					PayDetailInfo payInfo;
					String tmpId = null;
					// insert a header item whenever the sales id changes
					for (int i = len - 1; i >= 0; i--) {
						payInfo = datas.get(i);
						String id = payInfo.salesId;
						if (!TextUtils.isEmpty(id) && !id.equals(tmpId)) {
							PayDetailInfo dataInfo = new PayDetailInfo(payInfo.salesName, payInfo.salesId,
									payInfo.shopName);
							dataInfo.createTime = payInfo.createTime;
							historyAdapter.appendItem(dataInfo);
							tmpId = id;
						}
						historyAdapter.appendItem(payInfo);
					}

					// If the last header is not for the current payee, a header for them is
					// appended so that a new payment shows under it.
					if (salesInfo != null && !salesInfo.telephone.equals(tmpId)) {
						historyAdapter.appendItem(new PayDetailInfo(salesInfo.name, salesId, salesInfo.shopName));
					}
					historyAdapter.notifyDataSetChanged();
					scrollHistoryToBottom();
				}
				break;

			case 106:
				dismissLoadingDialog();

				// A reply that is not an OrderDetail stops the flow after the loading dialog is
				// dismissed.
				if (response.data == null || !(response.data instanceof OrderDetail)) {
					return;
				}
				orderDetail = (OrderDetail) response.data;
				startPayment();
				break;

			case 107: {
				completedRequests += 1;
				if (isAllRequestsDone()) {
					loadingView.hide();
				}
				if (response.data == null) {
					showUnsupportedShop();
					return;
				}

				// With the subsidy off, a bare sales payee ends the screen; a PayExtra payee stays
				// but loses its bottom input.
				salesInfo = (SalesInfo) response.data;
				if (!salesInfo.subsidyEnabled) {
					if (shopInfo == null) {
						showUnsupportedShop();
						return;
					}
					bottomInputLayout.setVisibility(View.GONE);
				}

				// The extra is the paySubmit flag given to requestSalesInfo.
				Boolean record = (Boolean) response.extra;
				if (record) {
					addHistoryRecord(salesInfo.shopName, salesInfo.telephone, salesInfo.name);
				}
				break;
			}

			case 108: {
				dismissLoadingDialog();
				PayReq req = (PayReq) response.data;
				// The order number and amounts are handed to WXPayEntryActivity through its static
				// fields before the request is sent; a WeChat success comes back through
				// onNewIntent.
				WXPayEntryActivity.payType = 0;
				WXPayEntryActivity.orderId = orderDetail.orderNumber;
				WXPayEntryActivity.totalFee = totalAmount;
				WXPayEntryActivity.discount = discountAmount;
				WXPayEntryActivity.voucherAmount = voucherAmount;
				WXPayEntryActivity.cashAmount = payAmount;
				WXPayEntryActivity.salesInfo = salesInfo;
				WXPayEntryActivity.shopInfo = shopInfo;
				paymentLauncher.sendPayRequest(this, req);
				break;
			}

			case 109: {
				dismissLoadingDialog();
				String url = (String) response.data;
				Intent intent = new Intent(this, BankActivity.class);
				intent.putExtra("url", url);
				// Request code 3 is matched in onActivityResult, which treats RESULT_OK as a
				// finished payment.
				startActivityForResult(intent, 3);
				break;
			}

			case 110:
				if (isAllRequestsDone()) {
					dismissLoadingDialog();
				}
				// Stores whether a wallet password is set, so the next launch can skip this check.
				walletEnabled = "1".equals(response.data);
				PrefsStore.getInstance(this).setCheckPassWord("1".equals(response.data));
				break;

			case 111:
				payRequested = false;
				// Above discountCap the tips dialog offers a service call or a continue;
				// continuing recalculates with the capped subsidy and then creates the order.
				if (totalAmount > discountCap) {
					if (isAllRequestsDone()) {
						dismissLoadingDialog();
					}
					if (tipsDialog != null && !tipsDialog.isShowing()) {
						tipsDialog.show();
					}
				} else {
					createOrder();
				}
				break;

			case 112: {
				completedRequests += 1;
				if (isAllRequestsDone()) {
					dismissLoadingDialog();
				}
				PayDetailInfo payInfo = (PayDetailInfo) response.data;
				historyAdapter.addItem(payInfo);
				scrollHistoryToBottom();
				break;
			}

			default:
				break;
		}
	}

	private void showUnsupportedShop() {
		IconTitleToast.makeText(context, "此店员不支持补贴", Toast.LENGTH_LONG).show();
		this.finish();
	}

	@Override
	public void onFailure(ApiResponse response) {
		if (stopped) {
			return;
		}

		// A type not yet in the map has no earlier failures.
		Integer retries = (Integer) retryCounts.get(response.type);
		if (retries == null) {
			retries = 0;
		}
		// retry each request up to five times while the network is up
		if (retries >= 5 || !NetworkUtil.isNetworkAvailable(context)) {
			dismissLoadingDialog();
			loadingView.setState(LoadingState.SHOW_FAILURE);
			return;
		}
		// Only types 111, 103, 102 and 107 are re-sent; every other failure drops to the error
		// handling below.
		if (response.type == 111) {
			verifyPayStatus();
			retries++;
			retryCounts.put(111, retries);
			return;
		}
		if (response.type == 103) {
			loadJiajuBalance();
			retries++;
			// Each retry counts the failed attempt in completedRequests before the re-sent request
			// replies. For 107, requestSalesInfo also raises expectedRequests by one.
			completedRequests++;
			retryCounts.put(103, retries);
			return;
		}

		if (response.type == 102) {
			loadDiscount();
			retries++;
			completedRequests++;
			retryCounts.put(102, retries);
			return;
		}
		if (response.type == 107) {
			requestSalesInfo(salesId, (Boolean) response.extra);
			retries++;
			completedRequests++;
			retryCounts.put(107, retries);
			return;
		}

		if (isAllRequestsDone()) {
			dismissLoadingDialog();
		}

		// wallet password not set yet
		if (response.errorCode == 203) {
			// The dialog is built once and reused; wallet_confirm opens PinCodeActivity so a
			// password can be set.
			if (walletPasswordDialog == null) {
				walletPasswordDialog = new Dialog(context, R.style.FilterDialog);
				View v = View.inflate(context, R.layout.set_wallet_password_dialog, null);
				v.findViewById(R.id.wallet_cancel).setOnClickListener(this);
				v.findViewById(R.id.wallet_confirm).setOnClickListener(this);
				walletPasswordDialog.setContentView(v);
				walletPasswordDialog.setOnCancelListener(new PayDialogCancelListener(this));
			}
			if (walletPasswordDialog != null && walletPasswordDialog.isShowing()) {
				walletPasswordDialog.dismiss();
			}
			walletPasswordDialog.show();
		} else {
			if (!TextUtils.isEmpty(response.errorMsg)) {
				IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
			} else {
				IconTitleToast.makeText(context, R.string.network_error_new).show();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reports the payment as done without building a local record from orderDetail.
		boolean wxPaySuccess = intent.getBooleanExtra("wxPaySuccess", false);
		if (wxPaySuccess) {
			showPaySuccess(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving lastPayTime here also blocks the pay button for five seconds after the screen
		// returns.
		ApiUrls.lastSalesId = salesId;
		ApiUrls.lastPayTime = System.currentTimeMillis();
		stopped = true;
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_pay);
	}

	@Override
	public void finish() {
		// With no earlier activity to return to, the main tab is opened first.
		if (BraviLiaApplication.getInstance().getPreviousActivity() == null) {
			IntentNavigator.openMainTab(this);
		}
		if (paySucceeded) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A bank page that returns RESULT_OK counts as a paid order.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			IconTitleToast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
			showPaySuccess(false);
			clearMoneyInput();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.view_above_edt == id) {
			return;
		} else if (R.id.btn_pay_cancel == id) {
			dismissConfirmPasswordDialog();
		} else if (R.id.btn_pay_confirm == id) {
			// Read the password first, because dismissConfirmPasswordDialog clears the field.
			String pwd = passwordInput.getText().toString();
			dismissConfirmPasswordDialog();
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment);

			if (payAmount <= 0) {
				IconTitleToast.makeText(context, R.string.pay_money_money_inputhint).show();
				return;
			}

			RequestParams params = new RequestParams();
			String money = String.format(Locale.US, "%.2f", payAmount);
			String total = String.format(Locale.US, "%.2f", totalAmount);
			String coupon = String.format(Locale.US, "%.2f", voucherAmount);
			params.put("money", money);
			params.put("total_money", total);
			params.put("coupon", coupon);
			params.put("password", pwd);
			params.put("type", "0");
			params.put("order_number", orderDetail.orderNumber);
			HttpClient.send(params, new ResponseHandler(context, ApiUrls.payUrl,
					101, null, new PinCodeParser(), this));
		} else if (R.id.weixin == id) {

			dismissPayTypeDialog();
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
			RequestParams params = new RequestParams();
			String money = String.format(Locale.US, "%.2f", payAmount);
			String total = String.format(Locale.US, "%.2f", totalAmount);
			String coupon = String.format(Locale.US, "%.2f", voucherAmount);
			params.put("money", money);
			params.put("total_money", total);
			params.put("coupon", coupon);
			params.put("order_number", orderDetail.orderNumber);
			params.put("type", 0);
			params.put("sales", salesId);
			if (shopInfo != null) {
				params.put("sales_name", shopInfo.name);
			} else if (salesInfo != null) {
				params.put("sales_name", salesInfo.name);
			}
			HttpClient.send(params, new ResponseHandler(this, ApiUrls.weixinPayOrderUrl, 108,
					null, new WechatPayReqParser(this), this));

		} else if (R.id.yinlian == id) {

			dismissPayTypeDialog();
			// The loading dialog is shown only while the screen is not stopped and not already
			// showing it.
			if (!stopped) {
				ToastManager dialog = getLoadingDialog();
				if (!dialog.isShowing()) {
					dialog.showMessageRes(R.string.tips_msg_loading);
				}

			}

			RequestParams params = new RequestParams();
			String money = String.format(Locale.US, "%.2f", payAmount);
			String total = String.format(Locale.US, "%.2f", totalAmount);
			String coupon = String.format(Locale.US, "%.2f", voucherAmount);
			params.put("money", money);
			params.put("order_number", orderDetail.orderNumber);
			params.put("total_money", total);
			params.put("coupon", coupon);
			params.put("type", 0);
			params.put("sales", salesId);

			HttpClient.send(params, new ResponseHandler(this, ApiUrls.upopPayOrderUrl,
					109, null, new BankPayUrlParser(this), this));

		} else if (R.id.tv_pay_method == id || R.id.btn_pay_method == id) {
			// The dialog's subsidy line is refreshed with the current discountAmount each time it
			// opens.
			if (methodDialog == null || methodDialog.isShowing() == true) {
				return;
			}
			discountValueView.setText(getString(R.string.xw_discount_value, discountAmount));
			methodDialog.show();
		} else if (R.id.layou_method_discount == id) {
			payMethod = 2;
			dismissMethodDialog();
			recalcAmounts();
		} else if (R.id.layou_method_jiaju == id) {
			// Compares the cash due in subsidy mode; recalcAmounts then checks the full total.
			// Example: a total of 100 and a balance of 97 pass here (95 is due), then fall back
			// with a toast.
			if (payAmount > jiajuBalance) {
				IconTitleToast.makeText(context, "家居宝余额不足, 请选择其他支付方式", Toast.LENGTH_SHORT).show();
			} else {
				dismissMethodDialog();
				payMethod = 1;
				recalcAmounts();
			}
		} else if (R.id.left_layout == id) {
			finish();
		} else if (R.id.information == id) {

			Intent intent = new Intent(context, ShopInfoActivity.class);
			String shop_id;

			// Unlike refreshHeader, salesInfo is tried before shopInfo here.
			if (salesInfo != null) {
				shop_id = String.valueOf(salesInfo.shopId);
				intent.putExtra("category_name", salesInfo.categoryName);
			} else if (shopInfo != null) {
				shop_id = String.valueOf(shopInfo.shopId);
				intent.putExtra("category_name", shopInfo.category);
			} else if (orderInfo != null) {
				shop_id = String.valueOf(orderInfo.shopId);
			} else if (orderDetail != null) {
				shop_id = String.valueOf(orderDetail.shopId);
			} else {
				IconTitleToast.makeText(context, R.string.common_load_error).show();
				return;
			}

			intent.putExtra("shop_id", shop_id);
			startActivity(intent);
		} else if (R.id.wallet_cancel == id) {
			dismissWalletDialog();
		} else if (R.id.wallet_confirm == id) {
			dismissWalletDialog();
			Intent intent = new Intent(this, PinCodeActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
		} else if (R.id.layout_pay_money == id) {
			// The adapter stores each row's position in the view tag; type 2 items open no detail.
			int position = (Integer) view.getTag();
			PayDetailInfo info = historyAdapter.getPayItem(position);

			if (info.type != 2) {
				Intent intent = new Intent(context, PayHistoryDetailActivity.class);
				intent.putExtra("order", info.toOrderInfo());
				startActivity(intent);
			}
		} else if (R.id.layout_cart_info == id) {
			int position = (Integer) view.getTag();
			PayDetailInfo info = historyAdapter.getPayItem(position);
			if (info.type == 3) {
				Intent intent = new Intent(context, ShowImagesActivity.class);
				ParityInfo goodsInfo = new ParityInfo();
				goodsInfo.setTag(info.content);
				goodsInfo.setGoodsId(info.image1);
				goodsInfo.setCategoryId(info.image2);
				goodsInfo.setPhone(info.image3);
				goodsInfo.setEmail(info.image4);
				goodsInfo.setAddress(info.image5);
				goodsInfo.setImageUrl(info.image6);
				intent.putExtra("goodsInfo", goodsInfo);
				startActivity(intent);
			}
		} else if (R.id.layou_tips_wana_discount == id) {
			dismissTipsDialog();
			PhoneDialer.dial(this, getString(R.string.service_phone));
		} else if (R.id.layou_tips_continue == id) {
			dismissTipsDialog();
			// The flag is set only for this one recalculation, so the amounts sent by createOrder
			// carry the capped subsidy.
			useMaxDiscount = true;
			recalcAmounts();
			useMaxDiscount = false;
			createOrder();
		} else if (R.id.tv_goto_ask_price == id) {
			IntentNavigator.openMainTabAt(this, 1);
		} else if (R.id.btn_pay == id) {
			long millis = System.currentTimeMillis();
			// block a new submission within five seconds of the last one
			if (payRequested || millis - ApiUrls.lastPayTime < 5000) {
				IconTitleToast.makeText(context, "请不要连续提交支付，服务器需要校验您的支付状态", Toast.LENGTH_LONG).show();
			} else {
				// Stamped before the quota request, so taps within five seconds are refused.
				ApiUrls.lastPayTime = System.currentTimeMillis();
				verifyPayStatus();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset here because requestSalesInfo calls below add to it.
		expectedRequests = 2;
		textColor = getResources().getColor(R.color.text6);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_sales);

		// The server check (110) runs only when no password is stored as set; its reply saves the
		// flag.
		walletEnabled = PrefsStore.getInstance(this).isCheckPassWord();
		if (!walletEnabled) {
			RequestParams params = new RequestParams();
			HttpClient.send(params, new ResponseHandler(this, ApiUrls.checkPasswordSetUrl, 110, null,
					new IsSetParser(), this));
		}

		Intent intent = getIntent();
		// The extra's runtime type decides the payee, salesId, orderType and which requests start.
		// A PayOrder extra leaves salesId as it was.
		Serializable extra = intent.getSerializableExtra("salesInfo");
		if (extra != null) {
			salesInfo = null;
			shopInfo = null;

			if (extra instanceof SalesInfo) {
				salesInfo = (SalesInfo) extra;
				salesId = salesInfo.telephone;
			} else if (extra instanceof String) {
				salesId = (String) extra;
				loadSalesInfo(salesId);
				Serializable orderNum = intent.getSerializableExtra("orderNum");
				if (orderNum != null && orderNum instanceof String) {
					orderType = 3;
					orderNumber = (String) orderNum;
				}
			} else if (extra instanceof PayExtra) {
				shopInfo = (PayExtra) extra;
				salesId = shopInfo.salesId;
				requestSalesInfo(salesId, false);
			} else if (extra instanceof OrderDetail) {
				orderDetail = (OrderDetail) extra;
				salesId = orderDetail.sales;
				orderType = 1;
				// An empty shop id counts as 0 and hides the info icon.
				int shopId = TextUtils.isEmpty(orderDetail.shopId) ? 0 : Integer.parseInt(orderDetail.shopId);
				if (shopId == 0) {
					infoIcon.setVisibility(View.GONE);
				}
				// An order with a shopping id becomes type 4 and also loads the shopping detail.
				// One without it keeps type 1 and only fetches sales info, without a history
				// header.
				if (orderDetail.shoppingId == 0) {
					refreshHeader();
					requestSalesInfo(salesId, false);
				} else {
					orderInfo = new PayOrder(orderDetail);
					orderType = 4;
					requestSalesInfo(salesId, true);
					loadShopDetail(String.valueOf(orderInfo.shoppingId));
				}
			} else if (extra instanceof PayOrder) {
				orderInfo = (PayOrder) extra;
				orderType = 2;
				String shoppingId = String.valueOf(orderInfo.shoppingId);
				requestSalesInfo(salesId, true);
				loadShopDetail(shoppingId);
			}

			initialPayValue = intent.getDoubleExtra("payValue", 0);
			// A preset amount is written into the field with a dot (Locale.US), which triggers
			// afterTextChanged to parse it. The cursor then goes to the end, and the amount is
			// marked not editable.
			if (initialPayValue > 0) {
				moneyInputView.setText(String.format(Locale.US, "%.2f", initialPayValue));
				Spannable spanText = (Spannable) moneyInputView.getText();
				Selection.setSelection(spanText, spanText.length());
				amountEditable = false;
				recalcAmounts();
				bottomInputLayout.setVisibility(View.VISIBLE);
			}
			refreshHeader();
		} else {
			// Without an extra, the screen continues when orderType is 2 or when both static
			// salesInfo and shopInfo still hold values from an earlier instance; otherwise it
			// toasts and finishes.
			if (orderType == 2 || (salesInfo != null && shopInfo != null)) {
				if (shopInfo != null) {
					salesId = shopInfo.salesId;
				} else if (salesInfo != null) {
					salesId = salesInfo.telephone;
				}
				refreshHeader();
			} else {
				IconTitleToast.makeText(context, R.string.common_load_error).show();
				this.finish();
			}
		}

		// Clears the stored pay info and cancels a notification by its fixed id.
		PrefsStore.getInstance(this).savePayInfo("", "0.0", "");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(7);

		// The dialogs are built before loadInitialData, because replies to those requests write
		// into views inside them.
		confirmPasswordDialog = new Dialog(context, R.style.FilterDialog);
		View view = View.inflate(context, R.layout.dlg_pay_confirmpasswd, null);
		moneyView = (TextView) view.findViewById(R.id.money);
		passwordInput = (EditText) view.findViewById(R.id.password);
		view.findViewById(R.id.btn_pay_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_pay_confirm).setOnClickListener(this);
		confirmPasswordDialog.setContentView(view);
		confirmPasswordDialog.setOnCancelListener(new PayActivityCancelListener(this));

		methodDialog = new Dialog(context, R.style.FilterDialog);
		view = View.inflate(context, R.layout.dlg_pay_method_select, null);
		discountValueView = (TextView) view.findViewById(R.id.tv_discount_value);
		jiajuValueView = (TextView) view.findViewById(R.id.tv_jiaju_value);
		view.findViewById(R.id.layou_method_discount).setOnClickListener(this);
		view.findViewById(R.id.layou_method_jiaju).setOnClickListener(this);
		methodDialog.setContentView(view);
		methodDialog.setCancelable(true);
		methodDialog.setCanceledOnTouchOutside(true);

		tipsDialog = new Dialog(context, R.style.FilterDialog);
		view = View.inflate(context, R.layout.dlg_pay_tips, null);
		view.findViewById(R.id.layou_tips_wana_discount).setOnClickListener(this);
		view.findViewById(R.id.layou_tips_continue).setOnClickListener(this);
		tipsDialog.setContentView(view);
		tipsDialog.setCancelable(true);
		tipsDialog.setCanceledOnTouchOutside(true);

		// paymentLauncher is created after the requests; it is used only once the user starts a
		// payment.
		loadInitialData();
		paymentLauncher = new WxPayHelper(this);

	}
}
