/*
 * Shows one order's payment choices and sends the user to the chosen payment screen. onCreate
 * reads the intent's "from" extra. Type 1 carries a full OrderInfo that is drawn at once. Type 2
 * carries only an order number, so the order is fetched first and drawn when its 102 reply
 * arrives. After that, the wallet state is resolved, either from a cached flag or from a server
 * check, and the balance reply fills in the wallet option. Every network reply comes back through
 * onSuccessful or onFailure, and the request type number decides the next step.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.app.pay.model.PayStat;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.IsSetParser;
import com.bravilia.qianbao.parser.ShopInfoParser;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.toast.ToastManager;

import java.math.BigDecimal;
import java.util.Locale;

public class PayEntranceActivity extends BaseFragmentActivity implements
		View.OnClickListener, ResponseCallback {

	/**
	 * Set only in onCreate from the "from" extra: 1 means the order object is attached and 2 means
	 * only its number is. Any other value shows an error toast and calls finish.
	 */
	private int fromType = 0;
	OrderInfo order;
	
	private String orderNumber;
	private LoadingView loadingView;
	private TextView balanceText;

	/**
	 * Whether a wallet password is set. It is seeded from PrefsStore and overwritten by the 1010
	 * reply, and it picks which label the 1003 reply shows.
	 */
	private boolean jiajuOpened = false;
	/**
	 * Chooses what the goto-pay button does in onClick: 1 discount pay, 2 offline, 3 jiajubao. It
	 * starts at 1.
	 */
	int payMode = 1;
	/**
	 * Balance from the last 1003 reply, handed on to JiajubaoPayActivity. It stays 0 until that
	 * reply arrives.
	 */
	double jiajuValue;
	
	RadioButton discountRadio, offlineRadio, jiajubaoRadio;

	/**
	 * Uses loadingView and, for type 1, the wallet views, so it must run after initView has bound
	 * them. Type 1 already holds the order and goes straight to the wallet check; type 2 sends
	 * request 102 and waits.
	 */
	final void requestPayInfo() {
		loadingView.setState(LoadingState.SHOW_LOADING);
		
		switch (fromType) {
		case 1:
			checkJiajubaoAccount();
			break;
		case 2:
			RequestParams params = new RequestParams();
			params.put("order_number", orderNumber);
			HttpClient.request(params, new ResponseHandler(context, ApiUrls.orderDetailUrl, 102,
					null, new ShopInfoParser(), this));
			break;
		}
	}
	
	/**
	 * The cached flag skips the server round trip once a password is known. Otherwise the 1010
	 * check runs, and the wallet option stays disabled and labelled as not opened until its reply.
	 */
	private void checkJiajubaoAccount() {
		jiajuOpened = PrefsStore.getInstance(this).isCheckPassWord();
		
		if (jiajuOpened) {
			PayActions.requestWalletInfo(this, this);
		} else {
			HttpClient.request(
					new RequestParams(),
					new ResponseHandler(this, ApiUrls.checkPasswordSetUrl, 1010, null,
							new IsSetParser(), this));
			jiajubaoRadio.setEnabled(false);
			balanceText.setText("尚未开通");
		}
	}

	private View.OnClickListener payModeClickListener = new PayMethodSelectListener(this);

	@Override
	protected final void initView() {
		((TextView)findViewById(R.id.titleview)).setText("");
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setRetryListener(new PayEntranceClickListener(this));

		balanceText = (TextView) findViewById(R.id.tv_jiajubao_desc);
		discountRadio = (RadioButton) findViewById(R.id.rbtn_pay_discount);
		offlineRadio = (RadioButton) findViewById(R.id.rbtn_pay_offline);
		jiajubaoRadio = (RadioButton) findViewById(R.id.rbtn_pay_jiajubao);
		
		// Only type 1 has an order at this point; type 2 draws the details later, from the 102
		// reply.
		switch (fromType) {
		case 1:
			showOrderDetail();
			break;
		case 2:
			break;
		}
	}

	@Override
	protected final void initListener() {
		findViewById(R.id.btn_goto_pay).setOnClickListener(this);
		findViewById(R.id.btn_cancel_order).setOnClickListener(this);
		discountRadio.setOnClickListener(payModeClickListener);
		offlineRadio.setOnClickListener(payModeClickListener);
		jiajubaoRadio.setOnClickListener(payModeClickListener);
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_pay);
	}

	protected final void showNoMoneyHint() {
		IconTitleToast.makeText(context, R.string.pay_money_nomoney_hint2)
				.show();
	}

	private void showOrderDetail() {
		// A shoppingId of 0 hides the see-goods row; any other value shows the row and wires its
		// button.
		if (0 != order.shoppingId) {
			findViewById(R.id.layout_see_goods).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_see_goods).setOnClickListener(this);
		} else {
			findViewById(R.id.layout_see_goods).setVisibility(View.GONE);
		}
		TextView shopAddress = (TextView)findViewById(R.id.tv_shop_address);
		// Underlined through HTML; tapping it opens the shop page in onClick.
		shopAddress.setText(Html.fromHtml("<u>" + order.shopAddress + "</u>"));
		shopAddress.setOnClickListener(this);
		
		//填充orderDetails
		TextView topPrice = (TextView)findViewById(R.id.tv_top_price);
		// Splits the price at the dot so the integer part is drawn larger than the decimals. For
		// example "1234.50" gives 34dp for "1234" and 15dp for ".50". The price is formatted with
		// Locale.US so that the text always holds the "." that the split looks for.
		String strPrice = String.format(Locale.US, "%.2f", order.contractPrice);
		int dotIndex = strPrice.indexOf(".");
		int strLen = strPrice.length();
		SpannableString priceSpan = new SpannableString(strPrice);
		priceSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 34)), 0, dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 15)), dotIndex, strLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		topPrice.setText(priceSpan);

		TextView sales = ((TextView)findViewById(R.id.tv_sales));
		sales.setText(order.salesName + " " + order.sales);

		TextView discountPrice = (TextView) findViewById(R.id.tv_pay_discount);
		// The discount row shows braviliaPrice, while the offline and jiajubao rows both show the
		// contract price.
		discountPrice.setText(String.format("\uffe5%.2f", order.braviliaPrice));
		TextView offlinePrice = (TextView) findViewById(R.id.tv_pay_offline);
		offlinePrice.setText(String.format("\uffe5%.2f", order.contractPrice));
		TextView jiajubaoPrice = (TextView) findViewById(R.id.tv_pay_jiajubao);
		jiajubaoPrice.setText(String.format("\uffe5%.2f", order.contractPrice));
		
		// The 5% cut and the coupon are computed in BigDecimal. For contractPrice 1000 and cutRate
		// 3, discountValue is 50 and couponValue is 30. Dividing by 100 always gives a terminating
		// decimal, so divide without a scale cannot throw here.
		BigDecimal contractPrice = new BigDecimal(order.contractPrice);
		BigDecimal discountValue = contractPrice.multiply(new BigDecimal("0.05"));
		BigDecimal couponValue = contractPrice.multiply(new BigDecimal(order.cutRate)).divide(new BigDecimal("100"));

		TextView discountDesc = (TextView) findViewById(R.id.tv_discount_desc);
		discountDesc.setText(String.format("减￥%.2f返还￥%.2f现金券", discountValue.doubleValue(), couponValue.doubleValue()));
		TextView offLineDesc = (TextView) findViewById(R.id.tv_offline_desc);
		offLineDesc.setText(String.format("返￥%.2f现金券", couponValue.doubleValue()));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		Intent intent = getIntent();
		fromType = intent.getIntExtra("from", 0);
		switch(fromType) {
		
		case 1:
			// Both types read the same "order" extra, but it holds an OrderInfo for type 1 and a
			// String for type 2.
			this.order = (OrderInfo)intent.getSerializableExtra("order");
			break;
		case 2:
			this.orderNumber = (String)intent.getSerializableExtra("order");
			break;
		
			default:
				IconTitleToast.makeText(this, R.string.common_load_error).show();
				finish();
		}
		
		setContentView(R.layout.activity_pay_entrance);
		requestPayInfo();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.left_layout == id) {
			finish();
			
		} else if (R.id.btn_goto_pay == id) {
			// Modes 2 and 3 pass the loaded order to the next screen. Mode 1 first asks for the
			// sales person's details and continues in the 1011 reply.
			switch(payMode) {
			case 1:
				ToastManager discountDlg = getLoadingDialog();
				// Shown only when not already visible, so repeated taps do not stack it. The 1011
				// reply or a failure dismisses it.
				if(!discountDlg.isShowing()) {
					discountDlg.showMessageRes(R.string.tips_msg_loading);
				}
				PayActions.requestSalesDetail(PayEntranceActivity.this, order.sales, this);
				break;
			case 2:
				Intent goOff = new Intent(this, OfflinePayActivity.class);
				goOff.putExtra("order", order);
				startActivity(goOff);
				break;
			case 3:
				Intent goJiaju = new Intent(this, JiajubaoPayActivity.class);
				goJiaju.putExtra("order", order);
				goJiaju.putExtra("jiajuValue", jiajuValue);
				startActivity(goJiaju);

				break;
			}
		} else if (R.id.btn_cancel_order == id) {
			// A confirmed cancel is handled by PayOrderRequestCallback; a later 103 reply shows a
			// toast and closes this page.
			DialogHelper.showConfirmDialog(this, "取消交易", "取消交易后，您将不能完成付款，确定取消本次交易吗？", "放弃", "确定", new PayOrderRequestCallback(this));
		} else if (R.id.tv_shop_address == id) {
			Intent gotoShopDetail = new Intent(context, ShopInfoActivity.class);
			gotoShopDetail.putExtra("shop_id", String.valueOf(order.shopId));
			startActivity(gotoShopDetail);
		} else if (R.id.btn_see_goods == id) {
			PayActions.openOrderDetail(this, String.valueOf(order.shoppingId));
		}
	}
	
	@Override
	public void onSuccessful(ApiResponse response) {

		switch (response.type) {
		case 102:
			order = (OrderInfo)response.data;
			// State 0 keeps the user here and resolves the wallet. States 1 and 2 hand over to the
			// history detail page and finish this one. States 3 and 4 show the reason in a toast
			// and finish.
			switch(order.state) {
			case 0:
				checkJiajubaoAccount();
				showOrderDetail();
				break;
			case 1:
			case 2:
				Intent gotoHistory = new Intent();
				gotoHistory.setClass(context, PayHistoryDetailActivity.class);
				gotoHistory.putExtra("order", order);
                startActivity(gotoHistory);
                finish();
                break;
			case 3:
				IconTitleToast.makeText(context, "订单已被取消", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 4:
				IconTitleToast.makeText(context, "订单已退货", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			
			break;
		
		case 1003:
	        loadingView.hide();
	        RangeInfo balance = (RangeInfo)response.data;
	        // The balance is stored even when the wallet is not opened, but it is only shown when
	        // it is.
	        jiajuValue = balance.money; 
			if (jiajuOpened) {
				String strNum = String.format("余额￥%.2f", balance.money);
				balanceText.setText(strNum);
			} else {
				balanceText.setText("尚未开通");
			}
			break;
			
		case 1010:
	        // The server answers the string "1" when a password is set. The result is cached so
	        // that later visits skip this check.
	        jiajuOpened = "1".equals(response.data);
	        PrefsStore ps = PrefsStore.getInstance(this);
	        ps.setCheckPassWord(jiajuOpened);
			
			if (jiajuOpened) {
				PayActions.requestWalletInfo(this, this);
		        jiajubaoRadio.setEnabled(true);
		        // Placeholder until the balance request just sent returns as 1003.
		        balanceText.setText("余额￥0.00");
			} else {
				// No balance request follows, so the loading view is hidden here.
				loadingView.hide();
		        jiajubaoRadio.setEnabled(false);
		        balanceText.setText("尚未开通");
			}
			
			break;
			
		case 103:
			dismissLoadingDialog();
			IconTitleToast.makeText(this, "订单已取消", Toast.LENGTH_LONG).show();
			finish();
			break;
			
		case 1011:
			dismissLoadingDialog();
			PayStat payStat = (PayStat)response.data;
			Intent goDiscount = new Intent(this, DiscountPayActivity.class);
			goDiscount.putExtra("order", order);
			goDiscount.putExtra("breakQuota", payStat);
			startActivity(goDiscount);
			break;
		}
	}

	@Override
	public void onFailure(ApiResponse error) {
		// A failed balance load shows the failure view, whose retry listener was set in initView.
		// Other failures dismiss the dialog and toast the server message, or a generic network
		// error when there is none.
		if (error.type == 1003) {
			loadingView.setState(LoadingState.SHOW_FAILURE);
		} else {
			dismissLoadingDialog();
			
			if (!TextUtils.isEmpty(error.errorMsg)) {
				IconTitleToast.makeText(context, error.errorMsg, Toast.LENGTH_LONG).show();
			} else {
				IconTitleToast.makeText(context, R.string.network_error_new).show();
			}
		}
	}

}
