/*
 * Runs the order payment screen: it takes an amount, a payment mode and a payment method, works
 * out voucher use, the 5% reduction and the cash still owed, and then sends one of several payment
 * requests. onCreate reads the order details from the launching intent. It then sends requests for
 * the wallet-password flag, the wallet balance and the voucher balance. Every reply comes back
 * through onSuccessful or onFailure, told apart by the integer type given to each ResponseHandler.
 * Amount edits and the voucher reply run updateVoucherUsage and then refreshAmounts, and a voucher
 * pick from CouponActivity ends in refreshAmounts; all of them share payAmount, voucherAmount,
 * discountAmount, realPayAmount and methodType. The submit button checks those fields in a fixed
 * order, then pays by voucher alone, by wallet after a password dialog, or by WeChat or bank, and
 * a success goes to openPaySuccess.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;
import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.IsSetParser;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.parser.WalletParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Acts as its own text watcher for the amount field, its own click handler for most rows and
 * dialog buttons, and its own callback for every HTTP reply. Replies are dispatched on their
 * integer type: 1 password flag, 3 WeChat order, 4 bank URL, 101 wallet pay, 102 voucher balance,
 * 103 wallet balance, 104 voucher-only pay.
 */
public class PayMainAcivity extends BaseFragmentActivity implements
		TextWatcher, View.OnClickListener, ResponseCallback {

	// payType: 0 全款, 1 订金/尾款; methodType: -1 未选, 1 家居付, 2 5%立减付, 3 其他
	int payType = 1, methodType = -1;
	/**
	 * payAmount is the order amount entered or passed in. voucherAmount is the part of it covered
	 * by vouchers. availableVoucher is the voucher balance, set from reply 102 or from the value
	 * CouponActivity returns.
	 */
	double payAmount = 0, voucherAmount = 0, availableVoucher = 0;
	/**
	 * A maxPayAmount of 0 means no cap, because submit only checks it when it is above 0.
	 * discountAmount is non-zero only for method 2. realPayAmount is the cash still to pay, and
	 * jiajuBalance is the wallet balance from reply 103 that submit compares with it for method 1.
	 */
	private double maxPayAmount = 0,discountAmount = 0,
			realPayAmount = 0,jiajuBalance = 0;
	/**
	 * dataLoaded turns true on the first of replies 102 and 103, so whichever of them arrives
	 * second is the one that dismisses the loading dialog.
	 */
	private boolean hasWalletPassword = false, dataLoaded = false;
	
	private WxPayHelper payHelper;
	/**
	 * immSelectDialog is rebuilt on each non-wallet submit; passwordDialog is built once in
	 * onCreate; walletPasswordDialog is built on the first error 203 and then reused.
	 */
	private Dialog immSelectDialog, passwordDialog, walletPasswordDialog;
	private String note, orderNumber, salesCode, salesName, shopName, shopAddress;
	private int orderStatus;
	private double orderTotal;

	private TextView passwordMoneyText;
	EditText passwordEdit;
	
	private RadioGroup payModeGroup;
	private RadioButton radioSubscription, radioFullPay;
	RadioButton radioMethod5p, radioMethodJiaju, radioMethodOther;
	
	private TextView inputValueText, payAmountText, voucherValueText,
			realPayText, currentMethodText, payModeText, payDiscountText,
			chooseModeText, chooseMethodText, jiajuBalanceText;
	private View layoutAmountInput, layoutMethodSelect, layoutVoucherValue, layoutVoucherSelect,
			amountLogo, voucherHintText, layoutMethodOther;
	View layoutMethod5p, layoutMethodJiaju;
	private EditText amountEdit;
	private Button payButton;

	private int colorGray, colorBlack;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = this.getResources();
		colorBlack = res.getColor(R.color.pay_text_black);
		colorGray = res.getColor(R.color.pay_text_gray_c);
		setContentView(R.layout.activity_pay_main);
		// The cached flag is read first; the server is asked (reply type 1) only when the cache
		// says no password is set, and that reply writes the answer back to the cache.
		hasWalletPassword = PrefsStore.getInstance(this).isCheckPassWord();
		if(!hasWalletPassword) {
			HttpClient.send(new RequestParams(), new ResponseHandler(this, ApiUrls.checkPasswordSetUrl, 1, null, new IsSetParser(), this));
		}
		Intent intent = getIntent();
		note = intent.getStringExtra("note");
		orderNumber = intent.getStringExtra("ordernumber");
		salesCode = intent.getStringExtra("sales");
		salesName = intent.getStringExtra("salesname");
		// A missing orderstatus extra gives -1, which onResume treats like any non-zero status,
		// that is, as a final payment.
		orderStatus = intent.getIntExtra("orderstatus", -1);
		shopName = getIntent().getStringExtra("shopName");
		shopAddress = getIntent().getStringExtra("shopAddress");
		String total = intent.getStringExtra("ordertotal");
		// With no ordertotal extra, orderTotal stays 0.
		if(total != null){
			orderTotal = Double.parseDouble(total);
		}
		payAmount = getIntent().getDoubleExtra("payAmount", 0);
		maxPayAmount = getIntent().getDoubleExtra("payMax", 0);
		// A preset amount makes the input row unclickable and shows the amount as fixed text
		// instead of the edit box.
		if(payAmount > 0){
			findViewById(R.id.layout_pay_input).setClickable(false);
			if (layoutAmountInput.getVisibility() != View.GONE) {
				payAmountText.setText(String.format("\uffe5%.2f", payAmount));
				payAmountText.setTextColor(Color.BLACK);
				payAmountText.setVisibility(View.VISIBLE);
				amountLogo.setVisibility(View.INVISIBLE);
				layoutAmountInput.setVisibility(View.GONE);
				hideKeyboard();
			}
		}
		TextView shopText = (TextView) findViewById(R.id.tv_shop_name);
		shopText.setText(shopAddress + "：");
		//添加支付弹出框
		passwordDialog = new Dialog(context,R.style.FilterDialog);
		View passwordView = View.inflate(context, R.layout.dlg_pay_confirmpasswd, null);
		passwordMoneyText = (TextView) passwordView.findViewById(R.id.money);
		passwordEdit = (EditText) passwordView.findViewById(R.id.password);
		passwordView.findViewById(R.id.btn_pay_cancel).setOnClickListener(this);
		passwordView.findViewById(R.id.btn_pay_confirm).setOnClickListener(this);
		passwordDialog.setContentView(passwordView);
		passwordDialog.setOnCancelListener(new PayTextClearOnCancelListener(this));
		
		//初始化微信支付
		payHelper = new WxPayHelper(this);
		
		getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
		getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
		//获取钱包余额
		HttpClient.send(null, new ResponseHandler(this, ApiUrls.walletDetailUrl, 103, null, new WalletParser(), this));
		//凭证余额
		loadVoucherInfo();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Status 0 offers both deposit and full payment and restores the checked button from
		// payType, so the choice survives a return to this screen. Any other status relabels the
		// deposit button as final payment and hides full payment.
		if(orderStatus == 0){
			//预付款
			radioFullPay.setVisibility(View.VISIBLE);
			if(payType==1){
				radioSubscription.setChecked(true);
			}else if(payType==0){
				radioFullPay.setChecked(true);
			}
		}else {
			//尾款
			radioSubscription.setText(R.string.pay_mode_final_payment);
			radioFullPay.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void initView() {
		layoutAmountInput = findViewById(R.id.layout_edt);
		amountLogo = findViewById(R.id.iv_pay_amount_edt_logo);
		amountEdit = (EditText) findViewById(R.id.edt_order_value);
		payModeGroup = (RadioGroup) findViewById(R.id.mode_group_id);
		radioSubscription = (RadioButton) findViewById(R.id.radio_subscription);
		radioFullPay = (RadioButton) findViewById(R.id.radio_full_pay);
		layoutMethod5p = findViewById(R.id.layout_method_5p);
		layoutMethodJiaju = findViewById(R.id.layout_method_jiajupay);
		layoutMethodOther = findViewById(R.id.layout_method_other);
		radioMethod5p = (RadioButton) findViewById(R.id.radio_method_5p);
		radioMethodJiaju = (RadioButton) findViewById(R.id.radio_method_jiajupay);
		radioMethodOther = (RadioButton) findViewById(R.id.radio_method_other);
		jiajuBalanceText = (TextView) findViewById(R.id.tv_method_jiaju_balence);
		layoutVoucherSelect = findViewById(R.id.layout_voucher_select);
		inputValueText = (TextView) findViewById(R.id.tv_input_value);
		payAmountText = (TextView) findViewById(R.id.tv_pay_amount);
		voucherValueText = (TextView) findViewById(R.id.tv_voucher_value);
		realPayText = (TextView) findViewById(R.id.tv_real_pay);
		currentMethodText = (TextView) findViewById(R.id.tv_current_method);
		payModeText = (TextView) findViewById(R.id.tv_pay_mode);
		layoutMethodSelect = findViewById(R.id.layout_method_select);
		payDiscountText = (TextView) findViewById(R.id.tv_pay_discount);
		layoutVoucherValue = findViewById(R.id.layout_voucher_value);
		voucherHintText = findViewById(R.id.tv_voucher_hint);
		chooseModeText = (TextView) findViewById(R.id.tv_choose_mode);
		chooseMethodText = (TextView) findViewById(R.id.tv_choose_method);
		payButton = (Button) findViewById(R.id.btn_pay_submit);
		payButton.getPaint().setFakeBoldText(true);
	}

	@Override
	protected final void loadData() {
		
	}

	@Override
	protected final void initListener() {
		amountEdit.addTextChangedListener(this);
		amountEdit.setOnEditorActionListener(new PayAmountEditorListener(this));
		PayModeRadioListener modelistener = new PayModeRadioListener(this);
		radioSubscription.setOnClickListener(modelistener);
		radioFullPay.setOnClickListener(modelistener);
		PayMethodClickListener methodListener = new PayMethodClickListener(this);
		layoutMethod5p.setOnClickListener(methodListener);
		layoutMethodJiaju.setOnClickListener(methodListener);
		layoutMethodOther.setOnClickListener(methodListener);
		findViewById(R.id.btn_pay_submit).setOnClickListener(this);
		findViewById(R.id.layout_pay_input).setOnClickListener(this);
		findViewById(R.id.layout_choose_mode).setOnClickListener(this);
		findViewById(R.id.layout_choose_method).setOnClickListener(this);
		findViewById(R.id.layout_voucher_select).setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Cleans the typed amount before parsing it. "." becomes "0.", "05" becomes "5", an
		// integer part of more than six digits loses its last digit ("1234567" becomes "123456"),
		// and a third decimal is cut ("12.345" becomes "12.34"). Each edit to the Editable calls
		// this watcher again, so the rules run once more on the result.
		String text = s.toString();
		if (".".equals(text)) {
			amountEdit.setText("0.");
			amountEdit.setSelection(2);
		} else if (text.length() == 2 && text.startsWith("0")
				&& text.charAt(1) != '.') {
			amountEdit.getEditableText().replace(0, 1, "");
		} else {
			int posDot = text.indexOf(".");
			int len = s.length();
			if (posDot == -1 && s.length() > 6) {
				s.delete(len - 1, len);
			}
			// len - posDot - 1 is the number of digits after the dot; with "12.345", posDot is 2
			// and len is 6, giving 3, so the last digit is removed.
			if (posDot != -1 && len - posDot - 1 > 2) {
				s.replace(len - 1, len, "");
			}
		}
		try {
			// This parses the text as left by the trims above. Anything unparseable, including
			// empty text, counts as 0.
			payAmount = Double.parseDouble(s.toString());
		} catch (Exception e) {
			e.printStackTrace();
			payAmount = 0d;
		}
		
		// updateVoucherUsage must run first because it sets methodType and voucherAmount, which
		// refreshAmounts reads.
		updateVoucherUsage();
		
		refreshAmounts();
	}

	/**
	 * Derives discountAmount and realPayAmount from payAmount, voucherAmount and methodType,
	 * writes them to the summary texts, and enables the pay button only when there is an amount
	 * and a method.
	 */
	final void refreshAmounts(){
		// With a zero amount every derived value is reset to 0, but the pay button's enabled state
		// is left as it was.
		if(payAmount==0){
			//支付为为0不能使用凭证等
			discountAmount = 0;
			realPayAmount = 0;
			voucherAmount = 0;
			payDiscountText.setText(String.format("-\uffe5%.2f", discountAmount));
			payDiscountText.setVisibility(View.VISIBLE);
			voucherValueText.setText(String.format("-\uffe5%.2f", voucherAmount));
		}else{
			//支付金额不为0
			double payDoing = payAmount;
			// Methods 1 and 3, and no method yet, get no reduction; the voucher is simply taken
			// off the amount.
			if(methodType == 1 || methodType == 3
					|| methodType == -1){
				discountAmount = 0;
				payDoing -= voucherAmount;
			}else if(methodType == 2){
				payDoing -= voucherAmount;
				discountAmount = methodType == 2 ? 
						new BigDecimal(payDoing).multiply(new BigDecimal("0.05")).doubleValue() 
						: 0;
				payDoing -= discountAmount;
			}
			realPayAmount = payDoing;
			payDiscountText.setText(String.format("-\uffe5%.2f", discountAmount));
			payDiscountText.setVisibility(View.VISIBLE);
			voucherValueText.setText(String.format("-\uffe5%.2f", voucherAmount));
			// The voucher line shows only when part of the amount is covered; otherwise the hint
			// text replaces it.
			if(voucherAmount>0){
				if(voucherAmount == 0){
					showVoucherHint();
				}else {
					voucherValueText.setText(String.format("-\uffe5%.2f", voucherAmount));
					voucherHintText.setVisibility(View.GONE);
					layoutVoucherValue.setVisibility(View.VISIBLE);
				}
			}else {
				showVoucherHint();
			}
			// The payable figure is shown from the local payDoing, which equals realPayAmount at
			// this point.
			realPayText.setText(String.format("\uffe5%.2f", payDoing));
			if(methodType == -1){
				chooseMethodText.setTextColor(colorGray);
				currentMethodText.setText("");
			}else {
				if(methodType == 2){
				currentMethodText.setText("5%立减付");
				}else if(methodType == 1){
					currentMethodText.setText("家居付");
				}else if(methodType == 3){
					currentMethodText.setText("其他");
				}
			}
			// payType stays 1 unless changed elsewhere, so in practice this test is decided by
			// payAmount and methodType.
			boolean isEnable = payAmount > 0 && payType != -1 && methodType != -1;
			if(isEnable){
				payButton.setEnabled(true);
			}else {
				payButton.setEnabled(false);
			}
		}
	}
	
	//加载账户凭证
		private void loadVoucherInfo(){
			// Asks for the voucher balance with type "3"; PickedMoneyParser turns the reply into
			// the data read as a GeoInfo in reply 102.
			RequestParams params = new RequestParams();
			params.put("type", "3");
			HttpClient.send(params, new ResponseHandler(this, ApiUrls.getUserScoreUrl, 102, null, new PickedMoneyParser(this), this));
		}

		//更新凭证使用进行支付
		private void updateVoucherUsage() {
			if(payAmount>0){
				if(payAmount > availableVoucher){
					selectVoucherMode();
					voucherAmount = availableVoucher;
				}else {
					selectOtherMode();
					voucherAmount = payAmount;
				}
			}else {
				selectVoucherMode();
				voucherAmount = 0;
			}
		}

		//选择凭证支付
		private void selectVoucherMode() {
			chooseMethodText.setTextColor(colorBlack);
			methodType = 2;
			radioMethod5p.setChecked(true);
			radioMethodJiaju.setChecked(false);
			radioMethodOther.setChecked(false);
			layoutMethod5p.setVisibility(View.VISIBLE);
			layoutMethodJiaju.setVisibility(View.VISIBLE);
			if(availableVoucher < payAmount){
				layoutMethodOther.setVisibility(View.GONE);
			}else {
				layoutMethodOther.setVisibility(View.VISIBLE);
				findViewById(R.id.line_above_other).setVisibility(View.VISIBLE);
			}
		}

		//选择其它支付
		private void selectOtherMode() {
			chooseMethodText.setTextColor(colorBlack);
			methodType = 3;
			radioMethod5p.setChecked(false);
			radioMethodJiaju.setChecked(false);
			radioMethodOther.setChecked(true);
			layoutMethod5p.setVisibility(View.GONE);
			layoutMethodJiaju.setVisibility(View.GONE);
			layoutMethodOther.setVisibility(View.VISIBLE);
			findViewById(R.id.line_above_other).setVisibility(View.GONE);
		}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//输入框
		case R.id.layout_pay_input:
			// The row toggles the amount editor. Reopening it refills the box with the amount
			// formatted in Locale.US, so the decimal mark is a dot that Double.parseDouble
			// accepts.
			if (layoutAmountInput.getVisibility() == View.VISIBLE) {
				hideAmountInput();
			} else {
				inputValueText.setTextColor(colorBlack);
				if(payAmount>0){
					amountEdit.setText(String.format(Locale.US, "%.2f", payAmount));
				}
				payAmountText.setVisibility(View.GONE);
				amountLogo.setVisibility(View.GONE);
				layoutAmountInput.setVisibility(View.VISIBLE);
				updatePayModeText();
				hideMethodSelect();
			}
			break;
		//选择支付类型
		case R.id.layout_choose_mode:
			if(payModeGroup.getVisibility() != View.VISIBLE){
				chooseModeText.setTextColor(colorBlack);
				payModeText.setVisibility(View.GONE);
				payModeGroup.setVisibility(View.VISIBLE);
				hideAmountInput();
				hideMethodSelect();
			}
			break;
		//选择凭证
		case R.id.layout_voucher_select:
			// The coupon picker opens only once there is an amount; its result comes back under
			// request code 4.
			if(payAmount<=0){
				IconTitleToast.makeText(context, R.string.pay_money_count_note).show();
			}else {
				Intent intent = new Intent(this, CouponActivity.class);
				intent.putExtra("fromWhere", 3);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 4);
			}
			break;
		//选择支付方式
		case R.id.layout_choose_method:
			onChooseMethodClick();
			break;
		//提交支付
		case R.id.btn_pay_submit:
			// The checks run in order and the first failing one stops the submit: amount, method,
			// wallet balance for method 1, full voucher cover for method 3, then the cap.
			if(payAmount <= 0){
				IconTitleToast.makeText(context, R.string.pay_money_money_inputhint).show();
				return ;
			}else if(methodType == -1){
				IconTitleToast.makeText(context, R.string.pay_money_type_inputhint).show();
				return ;
			}else if(methodType == 1 && jiajuBalance < realPayAmount){
				final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
				View jiajuTipView = View.inflate(context, R.layout.dlg_pay_jiaju_unenought, null);
				PayDialogButtonListener listener = new PayDialogButtonListener(this, dialog);
				jiajuTipView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
				jiajuTipView.findViewById(R.id.btn_confirm).setOnClickListener(listener);
				dialog.setCancelable(true);
				dialog.setContentView(jiajuTipView);
				dialog.show();
				return ;
			}else if(methodType == 3 && voucherAmount != payAmount){
				IconTitleToast.makeText(context, R.string.pay_money_voucher_select_unenouth).show();
				return ;
			}else if(maxPayAmount > 0 && payAmount > maxPayAmount){
				String message = getString(R.string.pay_money_out_of_range, Double.valueOf(maxPayAmount));
				IconTitleToast.makeText(context, message, Toast.LENGTH_LONG).show();
				return ;
			}else if(realPayAmount == 0 && voucherAmount > 0){
				//不用支付，凭证也足够
				String message = String.valueOf(voucherAmount);
				getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
				RequestParams params = new RequestParams();
				String total = String.format(Locale.US, "%.2f", payAmount);
				String money = String.format(Locale.US, "%.2f", voucherAmount);
				params.put("type", String.valueOf(payType));
				params.put("order_number", orderNumber);
				params.put("total_money", total);
				params.put("money", money);
				HttpClient.send(params, new ResponseHandler(context, ApiUrls.payOrderScoreUrl, 104, null, new PinCodeParser(), this));
				return ;
			}
			if(methodType == 1){
				//家居付提交，输入密码
				double money = realPayAmount;
				// The flag is read again here so that a password set on PinCodeActivity since
				// onCreate is picked up.
				hasWalletPassword = PrefsStore.getInstance(this).isCheckPassWord();
				if (!hasWalletPassword) { // 如果没有设置密码则提示用户设置密码
					payHelper.showNoPassDialog(context, money);
					return ;
				} else {
					if (passwordDialog != null && !passwordDialog.isShowing()) {
						passwordMoneyText.setText(String.format("%.2f", money));
						passwordDialog.show();
					}
				}
			}else {
				// Methods other than 1 go through a dialog offering WeChat or bank payment, whose
				// buttons come back to this onClick.
				String message = String.format(getString(R.string.pay_money), realPayAmount);
				if (immSelectDialog != null && !immSelectDialog.isShowing()) {
					immSelectDialog.dismiss();
					immSelectDialog = null;
				}
				immSelectDialog = new Dialog(context, R.style.Translucent_NoTitle);
				View contentView = View.inflate(context, R.layout.dlg_pay_imm_select, null);
				((TextView) contentView.findViewById(R.id.tips)).setText(message);
				contentView.findViewById(R.id.weixin).setOnClickListener(this);
				contentView.findViewById(R.id.yinlian).setOnClickListener(this);
				immSelectDialog.setCancelable(true);
				immSelectDialog.setContentView(contentView);
				immSelectDialog.show();
			}
			break;
		//返回
		case R.id.leftbtn:
			this.finish();
			break;
		//支付框
		case R.id.btn_pay_cancel:
			dismissPasswordDialog();
			break;
		case R.id.btn_pay_confirm:
			// The password is read before dismissPasswordDialog, because that call clears the
			// field.
			String password = passwordEdit.getText().toString();
			dismissPasswordDialog();
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
			// The password is already consumed and the dialog closed before this check, so a zero
			// cash amount only shows a hint.
			if(realPayAmount<=0){
				IconTitleToast.makeText(context, R.string.pay_money_money_inputhint).show();
				return;
			}else {
				RequestParams params = new RequestParams();
				String money = String.format(Locale.US, "%.2f", realPayAmount);
				String total = String.format(Locale.US, "%.2f", payAmount);
				String coupon = String.format(Locale.US, "%.2f", voucherAmount);
				params.put("money", money);
				params.put("total_money", total);
				params.put("coupon", coupon);
				params.put("content", note);
				params.put("password", password);
				params.put("type", String.valueOf(payType));
				params.put("order_number",orderNumber);
				HttpClient.send(params, new ResponseHandler(context, ApiUrls.payUrl, 101,null,new PinCodeParser(),this));
			}
			break;
		//微信
		case R.id.weixin:
			// The WeChat order request parses its reply with WxPayReqParser into a PayReq, which
			// arrives as reply type 3.
			dismissImmDialog();
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment); 
			RequestParams params = new RequestParams();
			String money = String.format(Locale.US, "%.2f", realPayAmount);
			String total = String.format(Locale.US, "%.2f", payAmount);
			String coupon = String.format(Locale.US, "%.2f", voucherAmount);
			params.put("money", money); 
			params.put("total_money", total); 
			params.put("coupon", coupon);
			params.put("order_number", orderNumber);
			params.put("type", payType);
			params.put("sales", salesCode);
			params.put("sales_name",salesName);
			HttpClient.send(params, new ResponseHandler(this, ApiUrls.weixinPayOrderUrl, 3, null, new WxPayReqParser(this), this));
			break;
		//银联
		case R.id.yinlian:
			// The bank request is built like the WeChat one, but its reply (type 4) is a page URL
			// opened in BankActivity.
			dismissImmDialog();
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
			RequestParams upopParams = new RequestParams();// 构造请求参数实体
			String upopMoney = String.format(Locale.US, "%.2f", realPayAmount);
			String upopTotal = String.format(Locale.US, "%.2f", payAmount);
			String upopCoupon = String.format(Locale.US, "%.2f", voucherAmount);
			upopParams.put("money", upopMoney); 
			upopParams.put("total_money", upopTotal); 
			upopParams.put("coupon", upopCoupon);
			upopParams.put("order_number", orderNumber);
			upopParams.put("type",payType);
			upopParams.put("sales", salesCode);
			upopParams.put("sales_name",salesName);
			
			HttpClient.send(upopParams, new ResponseHandler(this, ApiUrls.upopPayOrderUrl,4, null, new PayMainUrlParser(this), this));
			break;
		//设置钱包密码
		case R.id.wallet_cancel:
			dismissWalletDialog();
			break;
		case R.id.wallet_confirm:
			dismissWalletDialog();
			Intent walletIntent = new Intent(this, PinCodeActivity.class);
			walletIntent.putExtra("type", 5);
			startActivity(walletIntent);
			break;
		}
	}
	
	/**
	 * Refuses to open the method list without an amount, and otherwise toggles it, closing the
	 * amount editor and the mode group when it opens.
	 */
	final void onChooseMethodClick(){
		if(payAmount <= 0){
			IconTitleToast.makeText(context, R.string.pay_money_count_note).show();
			return;
		}
		if(layoutMethodSelect.getVisibility() == View.VISIBLE) {
			hideMethodSelect();
		}else {
			chooseMethodText.setTextColor(colorBlack);
			payDiscountText.setVisibility(View.GONE);
			layoutMethodSelect.setVisibility(View.VISIBLE);
			hideAmountInput();
			updatePayModeText();
		}
	}
	
	/**
	 * On closing the list, the reduction line is shown again with the current discountAmount.
	 */
	final void hideMethodSelect(){
		if(layoutMethodSelect.getVisibility() != View.GONE){
			payDiscountText.setText(String.format("-\uffe5%.2f", discountAmount));
			payDiscountText.setVisibility(View.VISIBLE);
			layoutMethodSelect.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the amount back as fixed text and hides the keyboard; a zero or negative amount greys
	 * out the row label.
	 */
	final void hideAmountInput() {
		if (layoutAmountInput.getVisibility() != View.GONE) {
			payAmountText.setText(String.format("\uffe5%.2f", payAmount));
			payAmountText.setVisibility(View.VISIBLE);
			amountLogo.setVisibility(View.VISIBLE);
			layoutAmountInput.setVisibility(View.GONE);
			hideKeyboard();
			if(payAmount <=0){
				inputValueText.setTextColor(colorGray);
			}
		}
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
	}
	
	private void showVoucherHint (){
		voucherHintText.setVisibility(View.VISIBLE);
		layoutVoucherValue.setVisibility(View.GONE);
	}
	
	/**
	 * Collapses the mode radio group into its summary text. Status 0 shows deposit or full
	 * payment; any other status shows final payment only when payType is 1.
	 */
	final void updatePayModeText() {
		if(payModeGroup.getVisibility() != View.GONE){
			if(orderStatus == 0){
			//预付款
				switch (payType) {
				case 1:
					payModeText.setText(R.string.pay_mode_front_money);
					break;
				case 0:
					payModeText.setText(R.string.pay_mode_full_pay);
					break;
				}
			}else {
			//尾款
				if (payType == 1) {
					payModeText.setText(R.string.pay_mode_final_payment);
				}
			}
			payModeText.setVisibility(View.VISIBLE);
			payModeGroup.setVisibility(View.GONE);
			if(payType == -1){
				chooseModeText.setTextColor(colorGray);
			}
		}
	}
	
	/**
	 * Request 3 is the bank page, and success there means the payment went through. Request 4 is
	 * the coupon picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String gotoPage = data.getStringExtra("goto");
			if(gotoPage == null) {
			}
		}else if(requestCode == 3 && resultCode == RESULT_OK){
			openPaySuccess();
			finish();
		}else if(requestCode == 4){
			//凭证选择
			if(data != null){
				if(payAmount<=0){
					IconTitleToast.makeText(context, R.string.pay_money_count_note).show();
					showVoucherHint();
				}else {
					// "enableValue" is the voucher balance reported by the picker, and "meony" is
					// the amount chosen, with -1 meaning none was chosen. A changed balance with
					// no choice reruns the automatic split; an unchanged balance with no choice
					// keeps the current voucherAmount.
					double enableValue = data.getDoubleExtra("enableValue", availableVoucher);
					double meony = data.getDoubleExtra("meony", -1d);
					if(availableVoucher != enableValue){
						availableVoucher = enableValue;
						if(meony == -1){
							updateVoucherUsage();
						}else {
							voucherAmount = meony;
						}
					} else {
						if(meony == -1){
							meony = voucherAmount;
						}
						voucherAmount = meony;
					}
					// A voucher above the amount is cut down to it. With an amount of 300 and a
					// pick of 400, 300 is applied and method 3 is selected.
					if(voucherAmount < payAmount){
						//凭证金额小于订单，选择凭证支付
						selectVoucherMode();
					}else if(voucherAmount > payAmount){
						//凭证金额大于订单，选择其他支付方式
						voucherAmount = payAmount;
						selectOtherMode();
					}else {
						//凭证金额等于订单，选择其他支付方式
						selectOtherMode();
					}
					refreshAmounts();
				}
			}else {
				getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
				loadVoucherInfo();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The WeChat result screen reopens this activity with this flag once the payment is paid.
		if (intent.getBooleanExtra("wxPaySuccess", false)) {
			openPaySuccess();
			finish();
		}
	}

	/**
	 * Opens the success page with the final figures, then adds 3% of the amount to a
	 * comma-separated list kept in preferences. For example, 1000 adds "30.00", and an existing
	 * "5.00" becomes "5.00,30.00".
	 */
	private void openPaySuccess (){
		Intent intent = new Intent(context, OrderPaySuccessActivity.class);
		intent.putExtra("payAmount", payAmount);
		intent.putExtra("payDiscount", discountAmount);
		intent.putExtra("payVoucher", voucherAmount);
		intent.putExtra("payReal", realPayAmount);
		intent.putExtra("orderNum", orderNumber);
		startActivity(intent);
		double virtual = payAmount * 0.03;
		if(virtual > 0){
			String vistualStr = String.format("%.2f", virtual);
			PrefsStore store = PrefsStore.getInstance(context);
			StringBuffer sb = new StringBuffer(store.getVirtualVoucher());
			if(sb.length()>0){
				sb.append(",");
			}
			sb.append(vistualStr);
			PrefsStore.commitEditor(store.prefs.edit().putString("virtualVoucher", sb.toString()));
		}
	}
	
	@Override
	public final String getPageName() {
		return getString(R.string.page_pay_main);
	}

	/**
	 * While dataLoaded is true, any reply first dismisses the loading dialog.
	 */
	@Override
	public void onSuccessful(ApiResponse entity) { 
		if(dataLoaded){
			dismissLoadingDialog();
		}
		switch (entity.type) {
		case 1:
			// Reply 1 carries "1" when a wallet password exists; any other value counts as not
			// set.
			boolean isSet = "1".equals(entity.data);
			hasWalletPassword = isSet; 
			PrefsStore.getInstance(this).setCheckPassWord(isSet);
			break;
		case 101:
			IconTitleToast.makeText(context, R.string.pay_money_result_hint).show();
			setResult(RESULT_OK);
			this.finish();
			break;
		case 102://凭证
			GeoInfo voucherInfo = (GeoInfo) entity.data;
			if(voucherInfo!=null){
				availableVoucher = voucherInfo.pickedMoney;
				if(availableVoucher>0){
					// The balance is also stored as the row's tag, and the row is made clickable
					// only for a positive balance.
					layoutVoucherSelect.setTag(new Double(availableVoucher));
					layoutVoucherSelect.setClickable(true);
					layoutVoucherSelect.setOnClickListener(this);
				}
			}else {
				layoutVoucherSelect.setClickable(false);
			}
			if(dataLoaded){
				dismissLoadingDialog();
			}
			dataLoaded = true;
			if(payAmount > 0){
				updateVoucherUsage();
				refreshAmounts();
			}
			break;
		case 103:
			RangeInfo info = (RangeInfo) entity.data;
			if(info!=null){
				// The wallet balance is carried in RangeInfo.money. It is used to check method 1
				// before asking for a password.
				jiajuBalance = info.money;
				String jiajuText = getString(R.string.pay_method_jiaju_balence, info.money);
				jiajuBalanceText.setText(jiajuText);
				if(dataLoaded){
					dismissLoadingDialog();
				}
				dataLoaded = true;
			}else {
				dataLoaded = true;
			}
			break;
		case 104:
			IconTitleToast.makeText(context, R.string.pay_money_result_hint).show();
			setResult(RESULT_OK);
			openPaySuccess();
			this.finish();
			break;
		case 3:
			PayReq req= (PayReq) entity.data;
			// The order figures are placed in static fields of WXPayEntryActivity before the
			// WeChat request is sent.
			WXPayEntryActivity.payType = 0;
			WXPayEntryActivity.orderId = orderNumber;
			WXPayEntryActivity.totalFee = payAmount;
			WXPayEntryActivity.discount = discountAmount;
			WXPayEntryActivity.voucherAmount = voucherAmount;
			WXPayEntryActivity.cashAmount = realPayAmount;
			payHelper.sendPayRequest(this, req);
			break;
		case 4:
			String url = (String) entity.data;
			Intent pageIntent = new Intent(this, BankActivity.class);
			pageIntent.putExtra("url", url);
			pageIntent.putExtra("title", R.string.pay_bank_imm_label);
			// The bank page is started for a result under request code 3, so onActivityResult can
			// open the success page.
			startActivityForResult(pageIntent, 3);
			break;
		}
	}

	@Override
	public void onFailure(ApiResponse entity) {
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(entity.errorMsg)) {
			IconTitleToast.makeText(context, entity.errorMsg, Toast.LENGTH_LONG).show();
		} else {
			IconTitleToast.makeText(context, R.string.network_error_new).show();
		}
		switch (entity.errorCode) {
		case 203:
			if (walletPasswordDialog == null) {
				walletPasswordDialog = new Dialog(context,R.style.FilterDialog);
				View contentView = View.inflate(context,R.layout.set_wallet_password_dialog,null);
				contentView.findViewById(R.id.wallet_cancel).setOnClickListener(this);
				contentView.findViewById(R.id.wallet_confirm).setOnClickListener(this);
				walletPasswordDialog.setContentView(contentView);
				walletPasswordDialog.setOnCancelListener(new PayTextResetOnCancelListener(this));
			}
			if (walletPasswordDialog != null && walletPasswordDialog.isShowing()) {
				walletPasswordDialog.dismiss();
			}
			walletPasswordDialog.show();
			break;
		default:
			break;
		}
	}

	private void dismissImmDialog() {
		if (immSelectDialog != null && immSelectDialog.isShowing()) {
			immSelectDialog.dismiss();
		}
	}

	/**
	 * The password field is cleared even when the dialog was not showing, so a typed password
	 * never stays in the field.
	 */
	private void dismissPasswordDialog() {
		if (passwordDialog != null && passwordDialog.isShowing()) {
			passwordDialog.dismiss();
		}
		passwordEdit.setText(null);
	}
	
	private void dismissWalletDialog(){
		if(walletPasswordDialog != null && walletPasswordDialog.isShowing()){
			walletPasswordDialog.dismiss();
		}
	}
}
