/*
 * Lets the user send an invitation to a sales contact by phone number. Typing in the phone field
 * toggles the send button, which is enabled only when the text is exactly 11 characters. Tapping
 * it posts the number as the "sales" parameter with response type 101 and
 * InviteSalesResponseParser, and the callbacks dismiss the loading message and toast the outcome.
 * A second button dials the service number from resources.
 */
package com.bravilia.qianbao.app.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.PhoneDialer;
import com.bravilia.qianbao.widget.IconTitleToast;

public class InviteSalesActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, ResponseCallback {

    private EditText phoneInput;
    /**
     * Enabled and disabled by afterTextChanged; its click listener is set in initListener.
     */
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_sales);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_invite_sales);
    }

    @Override
    protected final void loadData() {

    }

    @Override
    protected final void initView() {

        TextView titleview = (TextView) findViewById(R.id.titleview);
        titleview.setText("申请补贴");
        TextView leftText = (TextView) findViewById(R.id.leftText);
        leftText.setText("返回");
        leftText.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) findViewById(R.id.left_icon);
        iconView.setImageResource(R.drawable.back_btn_icon);
        iconView.setVisibility(View.VISIBLE);

        findViewById(R.id.left_layout).setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.edt_phone);
        phoneInput.addTextChangedListener(this);

        sendButton = (Button) findViewById(R.id.btn_send);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 11 characters enables sending, while 10 or 12 disables it; nothing else about
        // the text is checked here.
        if (s.length() == 11) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    protected final void initListener() {
        sendButton.setOnClickListener(this);
        findViewById(R.id.btn_bravilia_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_layout == id) {
            finish();
        } else if (R.id.btn_send == id) {
            String phone = phoneInput.getText().toString();
            // Rejects empty and shorter input with a toast before any request; longer text passes
            // this check, but the button is disabled at any length other than 11.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                IconTitleToast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The message stays until onSuccessful or onFailure dismisses it.
            getLoadingDialog().showMessage("正在发送...");
            RequestParams params = new RequestParams();
            params.add("sales", phone);
            HttpClient.send(params, new ResponseHandler(context,
                    ApiUrls.sendMessageUrl, 101,
                    null, new InviteSalesResponseParser(this), this));
        } else if (R.id.btn_bravilia_phone == id) {
            PhoneDialer.dial(this, getString(R.string.service_phone));
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        // Only type 101, the invite request, shows a success toast; any other type just dismisses
        // the loading message.
        switch (response.type) {
            case 101:
                IconTitleToast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        // A null response, or one without errorMsg, falls back to the generic network error
        // string.
        if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        } else {
            IconTitleToast.makeText(context, R.string.network_error_new).show();
        }
    }
}
