/*
 * Shows an order's payment breakdown and starts the chosen payment. onCreate reads the order and
 * the breakQuota PayStat from the intent and requests pay info. A type-1002 response then fills in
 * the contract price, a 5% discount, a 3% cash-back voucher and the usable voucher, and shows the
 * amount due. The pay button sends a WeChat, UnionPay or voucher-only request depending on
 * payMode, and onSuccessful routes each response type to WxPayHelper, BankActivity or the success
 * screen. Completion arrives through onActivityResult, onNewIntent or the 1007 response, all
 * ending in goToPaySuccess, while onFailure retries the data requests with a per-type counter.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.pay.model.PayStat;
import com.bravilia.qianbao.model.GeoInfo;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.parser.WechatPayParser;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.NetworkUtil;
import com.bravilia.qianbao.util.StatsHelper;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.toast.ToastManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

/**
 * Discount payment activity
 *
 */
public class DiscountPayActivity extends BaseFragmentActivity
        implements View.OnClickListener, ResponseCallback {

    /**
     * Both radios share payClickListener; the 1002 handler unchecks and disables them when the
     * voucher covers the whole amount.
     */
    RadioButton wxPayRadio;

    RadioButton unionPayRadio;

    /**
     * 1 selects WeChat, 2 UnionPay through BankActivity, and 0 the voucher-only request; within
     * this class 0 is set only by the 1002 handler.
     */
    int payMode = PAY_MODE_WECHAT;

    private OrderInfo order;
    /**
     * When type is 1, its amount caps the price the discount is taken from; a status of 0 turns
     * the voucher off.
     */
    private PayStat breakQuota;

    /**
     * Set in the 1002 handler; this and the amounts below stay null until that response, yet the
     * pay paths and goToPaySuccess read them.
     */
    private BigDecimal totalPrice;

    /**
     * 5% of the contract price, or of breakQuota.amount when type is 1 and that amount is smaller,
     * rounded half-up to cents.
     */
    private BigDecimal discountAmount;

    /**
     * 返现金额
     */
    private BigDecimal givenVoucherAmount;

    /**
     * 抵用金额
     */
    private BigDecimal voucherAmount;

    /**
     * 支付金额
     */
    private BigDecimal payAmount;

    private LoadingView loadingView;

    /**
     * Maps a response type to how many times onFailure has re-sent that request; entries only
     * grow, so the limit of five spans this activity's lifetime.
     */
    private HashMap retryCounts = new HashMap();

    /**
     * Repeats the pay-info request made in onCreate, with this activity as both context and
     * callback.
     */
    final void reloadPayInfo() {
        PayActions.requestPayInfo(this, this);
    }

    /**
     * Relies on payAmount and givenVoucherAmount from the 1002 response. Stamping
     * lastPaySubmitTime makes the three-second guard in onClick apply right after a payment. The
     * order carries the paid amount and cash-back to PaySuccessActivity, and StatsHelper is given
     * the contract price.
     */
    private void goToPaySuccess() {
        ApiUrls.lastPaySubmitTime = System.currentTimeMillis();
        order.payType = 2;
        order.priceReal = payAmount.doubleValue();
        order.givenCoupon = givenVoucherAmount.doubleValue();

        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("payMode", PAY_MODE_WECHAT);
        startActivity(intent);

        StatsHelper.trackPayment(this, "示例应用支付", order.contractPrice);
    }

    @Override
    protected final void initView() {
        TextView titleview = (TextView) findViewById(R.id.titleview);
        titleview.setText("");
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        View leftBtn = findViewById(R.id.left_layout);
        leftBtn.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setRetryListener(new DiscountPayClickListener(this));

        wxPayRadio = (RadioButton) findViewById(R.id.cb_wx_pay);
        unionPayRadio = (RadioButton) findViewById(R.id.cb_union_pay);

        final TextView createTimeTextView = (TextView) findViewById(R.id.tv_create_time);
        // order is read from the intent in onCreate before setContentView, so it is set here; a
        // shoppingId of 0 below hides the goods link.
        createTimeTextView.setText(DateFormatter.formatSeconds(order.createTime, "yyyy/MM/dd HH:mm"));
        if (order.shoppingId == 0) {
            findViewById(R.id.layout_see_goods).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_see_goods).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_see_goods).setOnClickListener(this);
        }

        if (order.contractImageNum > 0) {
            findViewById(R.id.layout_see_contract).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_see_contract).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_see_contract).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_see_contract).setOnClickListener(this);
        findViewById(R.id.btn_see_goods).setOnClickListener(this);
    }

    @Override
    protected final void initListener() {
        findViewById(R.id.btn_pay).setOnClickListener(this);

        wxPayRadio.setOnClickListener(payClickListener);
        unionPayRadio.setOnClickListener(payClickListener);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_discount_pay);
    }

    View.OnClickListener payClickListener = new DiscountPayChannelListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 3 is the BankActivity launch in onSuccessful, which answers RESULT_OK on
        // success and 101 otherwise.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                goToPaySuccess();
            } else if (resultCode == 101) {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_layout == id) {
            finish();
        } else if (R.id.btn_see_contract == id) {
            PayActions.openGoodsImages(this, order.contractImage1, order.contractImage2, order.contractImage3);

        } else if (R.id.btn_see_goods == id) {
            PayActions.openOrderDetail(this, String.valueOf(order.shoppingId));

        } else if (R.id.btn_pay == id) {

            // 3秒内重复提交时只提示，不发起支付
            long curTime = System.currentTimeMillis();
            // lastPaySubmitTime is a static field, so the window spans screens. Example: last
            // submit at 10000 ms and a tap at 11500 ms gives 1500, under 3000, so only the toast
            // appears and the stored time is left unchanged.
            if (!(curTime - ApiUrls.lastPaySubmitTime >= 3000)) {
                IconTitleToast.makeText(context, "请不要连续提交支付，服务器需要校验您的支付状态", Toast.LENGTH_LONG).show();
                return;
            }
            ApiUrls.lastPaySubmitTime = curTime;

            // Shown only if not already visible; onSuccessful and onFailure dismiss it.
            ToastManager loadingDialog = getLoadingDialog();
            if (!loadingDialog.isShowing()) {
                loadingDialog.showMessageRes(R.string.tips_msg_loading);
            }

            // default is listed first but catches only values matching no case, so 1 and anything
            // other than 2 or 0 pays by WeChat.
            switch (payMode) {
                default:
                    weixinPay();
                    break;
                case PAY_MODE_BANK:
                    unionPay();
                    break;
                // Voucher-only payment: the voucher equals the amount due, so money carries
                // voucherAmount, and the 1007 reply goes straight to goToPaySuccess. Amounts here
                // come from String.valueOf of doubles, such as "970.0", not two-decimal strings.
                case 0:
                    double payTotalAmountValue = totalPrice.doubleValue();
                    double scoreAmount = voucherAmount.doubleValue();
                    String orderNumber = order.orderNumber;
                    String sales = order.sales;

                    RequestParams params = new RequestParams();
                    params.put("type", "0");
                    params.put("order_number", orderNumber);
                    params.put("total_money", String.valueOf(payTotalAmountValue));
                    params.put("money", String.valueOf(scoreAmount));
                    params.put("sales", sales);
                    HttpClient.send(params, new ResponseHandler(this,
                            ApiUrls.payOrderScoreUrl, 1007,
                            null, new PinCodeParser(), this));
                    break;
            }
        }
    }

    private static final int PAY_MODE_WECHAT = 1;

    private static final int PAY_MODE_BANK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        order = (OrderInfo) intent.getSerializableExtra("order");
        breakQuota = (PayStat) intent.getSerializableExtra("breakQuota");

        setContentView(R.layout.activity_discount_pay);
        PayActions.requestPayInfo(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch carrying wxPaySuccess=true is treated as a finished WeChat payment.
        if (intent.getBooleanExtra("wxPaySuccess", false)) {
            goToPaySuccess();
        }
    }

    private void weixinPay() {
        double payAmount = this.payAmount.doubleValue();
        double totalAmount = this.totalPrice.doubleValue();
        double voucherAmount = this.voucherAmount.doubleValue();

        String orderNumber = order.orderNumber;

        String sales = order.sales;
        String salesName = order.salesName;

        RequestParams params = new RequestParams();
        // Locale.US keeps the decimal separator a dot on any device locale, giving for example
        // "920.00".
        params.put("money", String.format(Locale.US, "%.2f", payAmount));
        params.put("total_money", String.format(Locale.US, "%.2f", totalAmount));
        params.put("coupon", String.format(Locale.US, "%.2f", voucherAmount));
        params.put("order_number", orderNumber);
        params.put("type", 0);
        params.put("sales", sales);
        params.put("sales_name", salesName);
        HttpClient.send(params, new ResponseHandler(this,
                ApiUrls.weixinPayOrderUrl, 1004,
                null, new WechatPayParser(), this));
    }

    /**
     * Sends the same fields as the WeChat request minus sales_name; the PayUrlParser result comes
     * back as type 1005 and is opened in BankActivity.
     */
    private void unionPay() {
        double payAmount = this.payAmount.doubleValue();
        double totalAmount = this.totalPrice.doubleValue();
        double voucherAmount = this.voucherAmount.doubleValue();

        String orderNumber = order.orderNumber;
        String sales = order.sales;
        String salesName = order.salesName;

        RequestParams params = new RequestParams();
        params.put("money", String.format(Locale.US, "%.2f", payAmount));
        params.put("total_money", String.format(Locale.US, "%.2f", totalAmount));
        params.put("coupon", String.format(Locale.US, "%.2f", voucherAmount));
        params.put("order_number", orderNumber);
        params.put("type", 0);
        params.put("sales", sales);
        HttpClient.send(params, new ResponseHandler(this, ApiUrls.upopPayOrderUrl,
                1005, null, new PayUrlParser(), this));
    }


    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        switch (response.type) {
            case 1007:
                goToPaySuccess();
                break;
            case 1005:
                // The 1005 data is the bank page URL; BankActivity reports back under request code
                // 3.
                String url = (String) response.data;
                Intent intent = new Intent(this, BankActivity.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 3);
                break;
            case 1004:
                PayReq req = (PayReq) response.data;
                WxPayHelper helper = new WxPayHelper(DiscountPayActivity.this);
                helper.sendPayRequest(DiscountPayActivity.this, req);
                break;
            case 1002:
                GeoInfo info = (GeoInfo) response.data;
                double voucherAmount = info.pickedMoney;
                TextView contractPrice = (TextView) findViewById(R.id.tv_contract_price);
                TextView discountPrice = (TextView) findViewById(R.id.tv_discount_price);
                TextView givenVoucher = (TextView) findViewById(R.id.tv_given_voucher);
                TextView voucherPrice = (TextView) findViewById(R.id.tv_voucher_price);
                TextView payReal = (TextView) findViewById(R.id.tv_pay_real);

                // Worked example: contract price 1000, breakQuota type 1 with amount 600,
                // pickedMoney 50. 600 is below 1000, so the discount is 600 × 0.05 = 30.00,
                // cash-back is 1000 × 0.03 = 30.00, the voucher of 50 fits, and 1000 − 30 − 50
                // leaves 920.00 due.
                this.totalPrice = new BigDecimal(order.contractPrice);
                payAmount = totalPrice;

                BigDecimal discountRate = new BigDecimal("0.05");
                BigDecimal zero = BigDecimal.ZERO;
                int compareResult;
                if (breakQuota.type == 1) {
                    // BigDecimal.compareTo returns -1, 0 or 1, so -1 means the quota amount is
                    // below the price; an equal or larger amount falls back to the price.
                    compareResult = new BigDecimal(breakQuota.amount)
                            .compareTo(totalPrice);
                    discountAmount = compareResult == -1 ? new BigDecimal(breakQuota.amount).multiply(discountRate)
                            : totalPrice.multiply(discountRate);
                } else {
                    discountAmount = totalPrice.multiply(discountRate);
                }
                discountAmount = discountAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

                BigDecimal invitationRate = new BigDecimal("0.03");
                givenVoucherAmount = this.totalPrice.multiply(invitationRate);
                givenVoucherAmount = givenVoucherAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

                payAmount = payAmount.subtract(discountAmount);

                // Status 0 means no voucher; otherwise a pickedMoney of zero or less also yields
                // zero.
                if (breakQuota.status == 0) {
                    this.voucherAmount = BigDecimal.ZERO;
                } else {
                    this.voucherAmount = new BigDecimal(voucherAmount);
                    compareResult = this.voucherAmount.compareTo(BigDecimal.ZERO);
                    if (compareResult == 1) {
                        compareResult = this.voucherAmount.compareTo(payAmount);
                        // A voucher larger than the amount due is trimmed to it, leaving 0 to pay;
                        // both channels are disabled and payMode 0 selects the voucher-only
                        // request. Example: 1200 against 970 due becomes 970, with 0 left.
                        if (compareResult == 1) {
                            this.voucherAmount = payAmount;
                            unionPayRadio.setChecked(false);
                            unionPayRadio.setEnabled(false);
                            wxPayRadio.setChecked(false);
                            wxPayRadio.setEnabled(false);
                            payMode = 0;
                        }
                        payAmount = payAmount.subtract(this.voucherAmount);
                    } else {
                        this.voucherAmount = BigDecimal.ZERO;
                    }
                }

                contractPrice.setText(String.format("￥%.2f", totalPrice.doubleValue()));
                discountPrice.setText(String.format("￥%.2f", discountAmount.doubleValue()));
                givenVoucher.setText(String.format("(返%.2f元现金券)", givenVoucherAmount.doubleValue()));
                voucherPrice.setText(String.format("￥%.2f", this.voucherAmount.doubleValue()));

                // Locale.US guarantees the '.' that indexOf looks for. For "￥920.00" the dot is at
                // index 4, so "￥920" is drawn at 27dp and ".00" at 13dp.
                String fullPrice = String.format(Locale.US, "￥%.2f", payAmount.doubleValue());
                int length = fullPrice.length();
                int dotIndex = fullPrice.indexOf(".");
                SpannableString ss = new SpannableString(fullPrice);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 27)), 0, dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 13)), dotIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                payReal.setText(ss);
                break;
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        // Keys are autoboxed response types; a type seen for the first time starts at 0.
        Integer counts = (Integer) retryCounts.get(response.type);
        if (counts == null) {
            counts = 0;
        }

        // Only the 1011 and 1002 requests are re-sent, each up to five times and only while the
        // network is available; other failures show the server message or a generic error.
        if (counts < 5 && NetworkUtil.isNetworkAvailable(context)) {
            if (response.type == 1011) {
                PayActions.requestSalesDetail(this, order.sales, this);
                counts += 1;
                retryCounts.put(1011, counts);
            } else if (response.type == 1002) {
                PayActions.requestPayInfo(this, this);
                counts += 1;
                retryCounts.put(1002, counts);
            } else {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response.errorMsg)) {
                    IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
                } else {
                    IconTitleToast.makeText(context, R.string.network_error_new).show();
                }
            }
        } else {
            // After five tries or with no network, the loading view shows its failure state, whose
            // retry listener was set in initView.
            dismissLoadingDialog();
            loadingView.setState(LoadingState.SHOW_FAILURE);
        }
    }

}
