/*
 * Shows the amounts of a finished payment from intent extras, and lets the user expand a subsidy
 * breakdown, open the order detail or share. Back, whether from the title bar or the key, goes to
 * the main tab screen instead of the previous page. When needRefresh is set, the next onResume
 * posts the order number with request type 4, and a success shows a completion toast.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.order.OrderDetailActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.widget.IconTitleToast;

public class OrderPaySuccessActivity extends BaseFragmentActivity implements ResponseCallback, OnClickListener {

    private TextView payAmountText;

    private TextView subsidyText;

    private TextView voucherText;

    private TextView discountText;

    private TextView realPayText;

    private TextView arrowText;

    private String orderNumber;

    private View subsidyDetailLayout;

    /**
     * Opens MainTabActivity on tab index 1 and finishes this screen; both the title-bar back
     * button and the back key use it.
     */
    void returnToMain() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("tabIndex", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Caches the amount views; onCreate writes into them right after setContentView, so they must
     * already be assigned by then.
     */
    @Override
    protected final void initView() {
        TextView title = (TextView) findViewById(R.id.titleview);
        title.setVisibility(View.GONE);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);

        payAmountText = (TextView) findViewById(R.id.tv_pay_amount);
        subsidyText = (TextView) findViewById(R.id.tv_subsidy);
        voucherText = (TextView) findViewById(R.id.tv_voucher);
        discountText = (TextView) findViewById(R.id.tv_discount);
        realPayText = (TextView) findViewById(R.id.tv_real_pay);
        arrowText = (TextView) findViewById(R.id.tv_arrow);
        subsidyDetailLayout = findViewById(R.id.layout_subsidy_detail);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_order_pay_sucess);
    }

    @Override
    protected final void initListener() {
        findViewById(R.id.layout_subsidy).setOnClickListener(this);
        findViewById(R.id.btn_goto_order_detail).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_layout == id) {
            this.returnToMain();
        } else if (R.id.layout_subsidy == id) {
            // Toggles the breakdown and its arrow. A layout left INVISIBLE falls to default and
            // stays unchanged.
            switch (subsidyDetailLayout.getVisibility()) {
            case View.VISIBLE:
                subsidyDetailLayout.setVisibility(View.GONE);
                arrowText.setText("▼");
                break;
            case View.GONE:
                subsidyDetailLayout.setVisibility(View.VISIBLE);
                arrowText.setText("▲");
                break;
            default:
                break;
            }

        } else if (R.id.btn_goto_order_detail == id) {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("ordernumber", orderNumber);
            startActivity(intent);
        } else if (R.id.btn_share == id) {
            DialogHelper.showShareDialog(this, new PaySuccessShareListener(this));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);

        Intent intent = getIntent();
        // Amounts come from extras and default to 0 when absent, which shows as "0.00".
        double payAmount = intent.getDoubleExtra("payAmount", 0);
        double payVoucher = intent.getDoubleExtra("payVoucher", 0);
        double payDiscount = intent.getDoubleExtra("payDiscount", 0);
        double payReal = intent.getDoubleExtra("payReal", 0);
        // orderNumber may be null; onResume checks for an empty value before using it.
        orderNumber = getIntent().getStringExtra("orderNum");

        payAmountText.setText(String.format("%.2f", payAmount));
        // The subsidy total is discount plus voucher; for example, 12.5 + 30 shows "42.50".
        subsidyText.setText(String.format("%.2f", payDiscount + payVoucher));
        voucherText.setText(String.format("%.2f", payVoucher));
        discountText.setText(String.format("%.2f", payDiscount));
        realPayText.setText(String.format("%.2f", payReal));
    }

    @Override
    public void onFailure(ApiResponse response) {
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        switch (response.type) {
        case 4:
            Toast.makeText(this, R.string.get_finish, Toast.LENGTH_LONG).show();
            break;
        }
    }

    /**
     * Back is consumed and redirected to the main tab screen, while every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 返回键
            this.returnToMain();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Package-private flag; when true, the next onResume requests the order score once and clears
     * it.
     */
    boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset even when orderNumber is empty and no request is sent.
        if (needRefresh) {
            String orderId = orderNumber;
            if (!TextUtils.isEmpty(orderId)) {
                RequestParams params = new RequestParams();
                params.put("order_number", orderId);
                HttpClient.request(params, new ResponseHandler(context, ApiUrls.pullOrderScoreUrl,
                        4, null, new PinCodeParser(), this));
            }
            needRefresh = false;
        }
    }
}
