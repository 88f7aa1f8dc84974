/*
 * Confirms a completed take-out. onCreate shows the amount passed in the "money" extra, then
 * requests the wallet details behind a blocking loading dialog. When WalletParser's result comes
 * back through onSuccessful, the page fills in the cash and money figures. The loading dialog is
 * dismissed on both success and failure. initView, initListener and loadData are empty, so all
 * setup lives in onCreate.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.WalletParser;
import com.bravilia.qianbao.widget.IconTitleToast;

public class TackOutSuccessActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Raw string from the "money" extra, displayed as it is with no number formatting.
     */
    String money;
    private TextView takeOutMoneyText;
    private TextView crashMoneyText;
    private TextView usedMoneyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tackout_success);
        TextView title = ((TextView) findViewById(R.id.titleview));
        title.setText(R.string.wallet_out_title);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        View left = findViewById(R.id.left_layout);
        left.setOnClickListener(this);

        nextButton = findViewById(R.id.nextBtn);
        crashMoneyText = (TextView) findViewById(R.id.crashmoneytxt);
        usedMoneyText = (TextView) findViewById(R.id.usedmoneytxt);
        takeOutMoneyText = (TextView) findViewById(R.id.tackoutmoneytxt);
        nextButton.setOnClickListener(this);
        money = getIntent().getStringExtra("money");
        takeOutMoneyText.setText(money);
        // Shown before the request so the page blocks until onSuccessful or onFailure dismisses
        // it.
        getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
        ResponseHandler responseHandler = new ResponseHandler(context, ApiUrls.walletDetailUrl,
                TYPE_REFRESH, null, new WalletParser(), this);
        HttpClient.request(null, responseHandler);
    }

    @Override
    protected final void initView() {

    }

    @Override
    protected final void initListener() {

    }

    @Override
    protected final void loadData() {

    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_take_out_success);
    }

    /**
     * This is the only response type the page handles; any other type reaches onSuccessful and is
     * ignored.
     */
    protected static final int TYPE_REFRESH = 101;

    private View nextButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.nextBtn:
                Intent intent = new Intent(this, SetMyJiajuActivity.class);
                // If a SetMyJiajuActivity is already in the task, CLEAR_TOP closes every activity
                // above it, this page included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(ApiResponse data) {
        dismissLoadingDialog();
        // A failure without a message shows nothing beyond closing the loading dialog.
        if (!TextUtils.isEmpty(data.errorMsg)) {
            IconTitleToast.makeText(context, data.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse data) {
        dismissLoadingDialog();
        switch (data.type) {
            case TYPE_REFRESH:
                RangeInfo rangeInfo = (RangeInfo) data.data;
                // cash and money are shown through String.valueOf, without fixed decimals.
                crashMoneyText.setText(String.valueOf(rangeInfo.cash));
                usedMoneyText.setText(String.valueOf((rangeInfo.money)));
                break;
        }
    }
}
