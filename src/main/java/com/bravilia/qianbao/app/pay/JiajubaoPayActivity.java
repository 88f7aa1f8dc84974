/*
 * Runs the home-furnishing payment screen for one order: it shows the contract price and a value
 * passed in by the caller, then charges the contract price after the user enters a password.
 * onCreate reads the order, builds the password dialog and fills the price fields, while initView
 * and initListener wire the remaining views. Pressing pay opens the dialog, subject to a 3-second
 * throttle shared through ApiUrls.lastPaySubmitTime; confirming sends request type 1001. A success
 * opens PaySuccessActivity with payMode 3, and a failure with error 203 offers to set a wallet
 * password through PinCodeActivity.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.StatsHelper;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.toast.ToastManager;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 家居宝支付
 */
public class JiajubaoPayActivity extends BaseFragmentActivity implements ResponseCallback, OnClickListener {

    /**
     * Amount label inside the password dialog; onClick sets it to the contract price each time the
     * pay button opens the dialog.
     */
    private TextView moneyText;

    /**
     * Deserialized from the "order" extra in onCreate and dereferenced throughout, so the
     * launching intent must supply it.
     */
    private OrderInfo order;

    /**
     * Cash-back figure, which is the contract price times cutRate percent rounded half up to
     * cents. It is never sent to the server; onSuccessful only copies it into order.givenCoupon.
     */
    private BigDecimal payAmount;

    /**
     * Built from order.contractPrice and used both as the charged amount ("money") and the total
     * ("total_money").
     */
    private BigDecimal contractPrice;

    /**
     * Read from the "jiajuValue" extra (0 when absent) and only displayed, in initView.
     */
    private double jiajubaoValue;

    /**
     * Password field of the pay dialog; it is cleared on every dismiss path so a typed password
     * does not survive into the next attempt.
     */
    EditText passwordInput;

    /**
     * Created once by initDialog in onCreate and reused for every payment attempt.
     */
    private Dialog payDialog;

    /**
     * Dismisses the dialog only if it is showing, but always clears the password. The confirm path
     * reads the text before calling this, otherwise it would send an empty password.
     */
    private void resetPayDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        passwordInput.setText(null);
    }

    /**
     * Built lazily on the first 203 failure and reused afterwards.
     */
    private Dialog walletDialog;

    private void hideWalletDialog() {
        if (walletDialog != null && walletDialog.isShowing()) {
            walletDialog.dismiss();
        }
    }

    /**
     * Reads order and jiajubaoValue, so it depends on onCreate having assigned them first.
     */
    @Override
    protected final void initView() {
        TextView title = (TextView) findViewById(R.id.titleview);
        title.setText("");

        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);

        TextView createDate = (TextView) findViewById(R.id.tv_create_time);
        createDate.setText(DateFormatter.formatSeconds(order.createTime, "yyyy/MM/dd HH:mm"));

        // A shoppingId of 0 means the order has no linked goods, so the goods section is hidden.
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

        TextView jiajubaoValueText = (TextView) findViewById(R.id.tv_jiajubao_value);
        jiajubaoValueText.setText(String.format("￥%.2f", jiajubaoValue));

        findViewById(R.id.btn_see_contract).setOnClickListener(this);
        findViewById(R.id.btn_see_goods).setOnClickListener(this);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_jiaju_pay);
    }

    @Override
    protected final void initListener() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public void onClick(View v) {
        // One handler serves the page buttons and the buttons of both dialogs, which all register
        // this activity, dispatching on view id.
        int id = v.getId();
        if (R.id.left_layout == id) {
            this.finish();
        } else if (R.id.btn_see_contract == id) {
            PayActions.openGoodsImages(this, order.contractImage1, order.contractImage2, order.contractImage3);
        } else if (R.id.btn_see_goods == id) {
            PayActions.openOrderDetail(this, String.valueOf(order.shoppingId));
        } else if (R.id.btn_pay == id) {
            long currentTime = System.currentTimeMillis();
            // lastPaySubmitTime is a static field shared with the other pay screens. A tap within 3000
            // ms of the last stamp is refused. For example, a tap at t=2500 ms after a success is
            // rejected, and one at t=3000 ms goes through.
            if (currentTime - ApiUrls.lastPaySubmitTime < 3000) {
                IconTitleToast.makeText(context, "请不要连续提交支付，服务器需要校验您的支付状态", Toast.LENGTH_LONG).show();
            } else {
                // The stamp is taken when the dialog opens, before any request is made;
                // onSuccessful stamps again once the server accepts.
                ApiUrls.lastPaySubmitTime = currentTime;
                double money = contractPrice.doubleValue();
                // Because payDialog exists from onCreate onward, the isShowing check is what stops
                // a second show. This label uses the default locale, unlike the request fields.
                if (payDialog != null && !payDialog.isShowing()) {
                    moneyText.setText(String.format("%.2f", money));
                    payDialog.show();
                }
            }
        } else if (id == R.id.btn_pay_cancel) {
            resetPayDialog();
        } else if (id == R.id.btn_pay_confirm) {
            // Captured before resetPayDialog clears the field.
            String passwd = passwordInput.getText().toString();
            resetPayDialog();
            // The loading message is dismissed again in onSuccessful or onFailure.
            ToastManager loadingToast = getLoadingDialog();
            if (!loadingToast.isShowing()) {
                loadingToast.showMessageRes(R.string.tips_msg_loading);
            }
            // 支付
            double money = contractPrice.doubleValue();
            double totalMoney = contractPrice.doubleValue();

            String orderNumber = order.orderNumber;
            String sales = order.sales;
            String salesName = order.salesName;

            double couponCount = 0;

            // For a zero or negative contract price, a hint appears and no request is sent.
            if (money <= 0) {
                IconTitleToast.makeText(this, R.string.pay_money_money_inputhint).show();
            } else {
                RequestParams params = new RequestParams();
                // Amounts go to the server as strings with two decimals and a dot (Locale.US), whatever
                // the device's locale. For example, 1999.999
                // becomes "2000.00". money and total_money are always equal here, and coupon is
                // always "0.00".
                String tmpMoney = String.format(Locale.US, "%.2f", money);
                String tmpMaxMoney = String.format(Locale.US, "%.2f", totalMoney);
                String tmpCouponCount = String.format(Locale.US, "%.2f", couponCount);
                params.put("money", tmpMoney);
                params.put("total_money", tmpMaxMoney);
                params.put("coupon", tmpCouponCount);
                params.put("password", passwd);
                params.put("type", "0");
                params.put("order_number", orderNumber);

                // Tag 1001 is the type that onSuccessful matches. PinCodeParser parses the reply,
                // and this activity receives the callback.
                HttpClient.request(params,
                        new ResponseHandler(this, ApiUrls.payUrl, 1001, null, new PinCodeParser(), this));
            }
        } else if (R.id.wallet_cancel == id) {
            hideWalletDialog();
        } else if (R.id.wallet_confirm == id) {
            // The wallet dialog's confirm button opens PinCodeActivity with type 5 so the user can
            // set a wallet password.
            hideWalletDialog();
            Intent intent = new Intent(this, PinCodeActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extras are read before setContentView and initDialog because the code after them uses
        // order.
        order = (OrderInfo) intent.getSerializableExtra("order");
        jiajubaoValue = intent.getDoubleExtra("jiajuValue", 0);

        setContentView(R.layout.activity_jiaju_pay);
        // Must run before any click can reach onClick, which uses payDialog, moneyText and
        // passwordInput.
        initDialog();

        TextView contractPriceText = (TextView) findViewById(R.id.tv_contract_price);
        TextView amountToPayText = (TextView) findViewById(R.id.tv_pay_real);
        contractPrice = new BigDecimal(order.contractPrice);
        contractPriceText.setText(String.format("￥%.2f", contractPrice.doubleValue()));

        amountToPayText.setText(String.format("￥%.2f", contractPrice.doubleValue()));
        // Splits at the decimal point. The currency sign and whole part are drawn at 27dp, and the
        // point and cents at 13dp. For example, "￥88.00" gives index 3, so "￥88" is large and
        // ".00" is small. Locale.US keeps the point in any locale.
        String text = String.format(Locale.US, "￥%.2f", order.contractPrice);
        int stringLength = text.length();
        int index = text.indexOf(".");

        SpannableString ss = new SpannableString(text);

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 27));
        ss.setSpan(span, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 13));
        ss.setSpan(span1, index, stringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountToPayText.setText(ss);

        // For example, contract price 1000 with cutRate 5 gives 1000 × (5 / 100) = 50, stored as
        // 50.00.
        payAmount = contractPrice.multiply(new BigDecimal(order.cutRate).divide(new BigDecimal("100"))).setScale(2,
                BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Builds the password dialog and routes its cancel and confirm buttons to onClick. The cancel
     * listener clears the password when the dialog is cancelled by back or an outside touch rather
     * than by a button.
     */
    private Dialog initDialog() {
        payDialog = new Dialog(context, R.style.FilterDialog);
        View view = View.inflate(context, R.layout.dlg_pay_confirmpasswd, null);
        moneyText = (TextView) view.findViewById(R.id.money);
        passwordInput = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.btn_pay_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_pay_confirm).setOnClickListener(this);
        payDialog.setContentView(view);
        payDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                passwordInput.setText("");
            }
        });
        return payDialog;
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        if (response.errorCode == 203) {
            if (walletDialog == null) {
                walletDialog = new Dialog(context, R.style.FilterDialog);
                View view = View.inflate(context, R.layout.set_wallet_password_dialog, null);
                view.findViewById(R.id.wallet_cancel).setOnClickListener(this);
                view.findViewById(R.id.wallet_confirm).setOnClickListener(this);
                walletDialog.setContentView(view);
                walletDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            // A dialog already on screen is dismissed and then shown again.
            if (walletDialog != null && walletDialog.isShowing()) {
                walletDialog.dismiss();
            }
            walletDialog.show();
        } else {
            if (!TextUtils.isEmpty(response.errorMsg)) {
                IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
            } else {
                IconTitleToast.makeText(context, R.string.network_error_new).show();
            }
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        switch (response.type) {
        case 1001:
            // 记录本时间
            ApiUrls.lastPaySubmitTime = System.currentTimeMillis();

            // The order is marked with payType 1 and the paid and cash-back amounts before being
            // passed on with payMode 3.
            order.payType = 1;
            // 更新实际付款金额
            order.priceReal = contractPrice.doubleValue();
            order.givenCoupon = payAmount.doubleValue();
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("payMode", 3);
            startActivity(intent);
            StatsHelper.trackPayment(this, "家居宝支付", order.contractPrice);
            break;
        }
    }

}
