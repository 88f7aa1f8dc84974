/*
 * Shows the outcome of a paid order. onCreate reads the order and pay mode from the launching
 * intent, and initView fills in the paid amount, the shop name and, unless the pay mode is 3, the
 * given voucher amount. Buttons then lead to the order detail, the coupon list or a main-screen
 * tab. Both the title-bar back area and the hardware back key go to main tab 0 instead of just
 * closing the page.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class PaySuccessActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    /**
     * Deserialized from the "order" extra in onCreate; initView reads its fields without a null
     * check, so the extra is required.
     */
    private OrderInfo order;

    /**
     * Taken from the "payMode" extra, with 1 when it is absent; only the value 3 changes the
     * layout.
     */
    private int payMode;

    private View givenVoucherLayout;

    @Override
    protected final void initView() {
        TextView tv = (TextView) findViewById(R.id.titleview);
        tv.setText("");

        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        View left = findViewById(R.id.left_layout);
        left.setOnClickListener(this);

        tv = (TextView) findViewById(R.id.tv_real_pay);
        // Two decimals, e.g. a price of 12.5 shows as "12.50"; the voucher amount below is
        // formatted the same way.
        String price = String.format("%.2f", Double.valueOf(order.priceReal));
        tv.setText(price);

        tv = (TextView) findViewById(R.id.tv_shop_name);
        tv.setText(order.shopName);

        givenVoucherLayout = findViewById(R.id.layout_given_voucher);

        // pay mode 3 gives no voucher
        if (payMode == 3) {
            givenVoucherLayout.setVisibility(View.GONE);
        } else {
            givenVoucherLayout.setVisibility(View.VISIBLE);
            TextView givenVoucherKindsText = (TextView) findViewById(R.id.tv_given_voucher);
            String givenCoupon = String.format("%.2f", Double.valueOf(order.givenCoupon));
            givenVoucherKindsText.setText(givenCoupon);
        }
    }

    @Override
    protected final void initListener() {
        findViewById(R.id.btn_see_order_detail).setOnClickListener(this);
        findViewById(R.id.btn_see_voucher_list).setOnClickListener(this);
        findViewById(R.id.btn_ask_price).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_pay_success);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (R.id.left_layout == vid) {
            // This is the same destination as the back key in onKeyDown, the first main tab.
            IntentNavigator.openMainTabAt(this, 0);
        } else if (R.id.btn_see_order_detail == vid) {
            Intent intent = new Intent(this.context, PayHistoryDetailActivity.class);
            // The OrderInfo received by this page is passed on under the same "order" key.
            intent.putExtra("order", order);
            this.context.startActivity(intent);
        } else if (R.id.btn_see_voucher_list == vid) {
            Intent intent = new Intent(this, CouponActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (R.id.btn_ask_price == vid) {
            Context context = this.context;
            Map<String, Object> values = new HashMap<String, Object>();
            // The event carries the logged-in user id and is sent before switching to main tab 1.
            values.put("user_id", PrefsStore.getInstance(context).getLoginId());
            Analytics.trackEvent(context, "goAskAfterPay", values);
            IntentNavigator.openMainTabAt(this, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        order = (OrderInfo) intent.getSerializableExtra("order");
        payMode = intent.getIntExtra("payMode", 1);
        // order and payMode are read here; initView depends on both.
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void onFailure(ApiResponse data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true without calling super keeps the default back handling, which
                // would finish this page, from running; any other key falls through to the
                // superclass.
                handled = true;
                IntentNavigator.openMainTabAt(this, 0);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public void onSuccessful(ApiResponse data) {
    }
}
