/*
 * Runs the in-store payment screen for one order: it shows the contract price and the cash voucher
 * it earns, and submits only the order number when the user pays. Taps on pay are throttled by the
 * 3-second ApiUrls.lastPaySubmitTime stamp shared with the other pay screens, and the request is
 * sent as type 1006. A success marks the order as paid in store with verifyState 0 and opens
 * PaySuccessActivity with payMode 2, and a failure shows the server's message.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.StatsHelper;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.toast.ToastManager;

import java.math.BigDecimal;
import java.util.Locale;

public class OfflinePayActivity extends BaseFragmentActivity implements ResponseCallback, OnClickListener {

    /**
     * Deserialized from the "order" extra in onCreate; initView and onClick dereference it, so the
     * intent must carry it.
     */
    private OrderInfo order;

    /**
     * Contract price times cutRate percent, rounded half up to cents. It is shown on screen and
     * copied into order.givenCoupon on success.
     */
    private BigDecimal cashVoucherAmount;

    private BigDecimal contractPrice;

    /**
     * Reads order, so it relies on onCreate having assigned it.
     */
    @Override
    protected final void initView() {
        TextView title = (TextView) findViewById(R.id.titleview);
        title.setText("");

        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);

        TextView createDate = (TextView) findViewById(R.id.tv_create_time);
        createDate.setText(DateFormatter.formatSeconds(order.createTime, "yyyy/MM/dd HH:mm"));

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
    public final String getPageName() {
        return getString(R.string.page_offline_pay);
    }

    @Override
    protected final void initListener() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    /**
     * No password is asked for here; a pay tap that passes the throttle submits straight away.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_layout == id) {
            this.finish();
        } else if (R.id.btn_see_contract == id) {
            PayActions.openGoodsImages(this, order.contractImage1, order.contractImage2, order.contractImage3);
        } else if (R.id.btn_see_goods == id) {
            PayActions.openOrderDetail(this, String.valueOf(order.shoppingId));
        } else if (R.id.btn_pay == id) {
            long currentTime = System.currentTimeMillis();
            // This uses the same 3000 ms window and shared stamp as the other pay screens, so a
            // payment just made elsewhere also blocks this tap.
            if (currentTime - ApiUrls.lastPaySubmitTime < 3000) {
                IconTitleToast.makeText(context, "请不要连续提交支付，服务器需要校验您的支付状态", Toast.LENGTH_LONG).show();
            } else {
                // The stamp is updated before the request is sent, so a second tap during the
                // request is refused.
                ApiUrls.lastPaySubmitTime = currentTime;

                ToastManager loadingToast = getLoadingDialog();
                if (!loadingToast.isShowing()) {
                    loadingToast.showMessageRes(R.string.tips_msg_loading);
                }
                String orderId = order.orderNumber;
                RequestParams params = new RequestParams();
                params.put("order_number", orderId);
                // Only order_number is sent. Tag 1006 is matched in onSuccessful, and
                // NullResponseParser handles the reply.
                HttpClient.request(params, new ResponseHandler(this, ApiUrls.payOrderOfflineUrl,
                        1006, null, new NullResponseParser(), this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        order = (OrderInfo) intent.getSerializableExtra("order");

        setContentView(R.layout.activity_offline_pay);

        TextView contractPriceText = (TextView) findViewById(R.id.tv_contract_price);
        TextView amountToPayText = (TextView) findViewById(R.id.tv_pay_real);
        contractPrice = new BigDecimal(order.contractPrice);
        contractPriceText.setText(String.format("￥%.2f", contractPrice.doubleValue()));

        amountToPayText.setText(String.format("￥%.2f", contractPrice.doubleValue()));
        // The decimal point splits the text into a large part and a small part, as on the other
        // pay screens; Locale.US guarantees the point exists.
        String text = String.format(Locale.US, "￥%.2f", order.contractPrice);
        int stringLength = text.length();
        int index = text.indexOf(".");

        SpannableString ss = new SpannableString(text);

        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 27));
        ss.setSpan(span, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 13));
        ss.setSpan(span1, index, stringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountToPayText.setText(ss);

        // For example, 2000 at cutRate 3 gives 2000 × 0.03 = 60, shown as "返60.00元现金券".
        cashVoucherAmount = contractPrice.multiply(new BigDecimal(order.cutRate).divide(new BigDecimal("100"))).setScale(2, BigDecimal.ROUND_HALF_UP);
        TextView txt = (TextView) findViewById(R.id.tv_given_voucher);
        txt.setText(String.format("返%.2f元现金券", cashVoucherAmount.doubleValue()));
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        } else {
            IconTitleToast.makeText(context, R.string.network_error_new).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        switch (response.type) {
        case 1006:
            // 记录本时间
            ApiUrls.lastPaySubmitTime = System.currentTimeMillis();

            order.payType = 4;
            order.verifyState = 0;
            // 更新实际付款金额
            order.priceReal = contractPrice.doubleValue();
            order.givenCoupon = cashVoucherAmount.doubleValue();
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("payMode", 2);
            startActivity(intent);
            StatsHelper.trackPayment(this, "店面支付", order.contractPrice);
            break;
        }
    }

}
