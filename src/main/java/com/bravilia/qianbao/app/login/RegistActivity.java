/*
 * Runs the first step of registration and of the two recovery modes: it collects a phone number,
 * gets an SMS pin sent to it, checks that pin, and then hands the phone and pin to
 * SetPasswdActivity. The mode comes from the "operate" extra (0, 4 or 5). It picks the title and
 * the "type" value sent with each request. Each request passes a numeric tag (101, 102 or 103) to
 * its ResponseHandler, and onSuccessful switches on response.type to continue the flow. In mode 0
 * the pin is only requested after a user check succeeds. A successful send starts a 60-second
 * countdown on the send button.
 */
package com.bravilia.qianbao.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.widget.IconTitleToast;

public class RegistActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    private TextView phoneText;
    private TextView pinCodeText;
    TextView sendCodeButton;
    private TextView nextButton;
    /**
     * Defaults to 0 when the extra is absent. Only 0, 4 and 5 set a title, and any other value
     * makes getOperateCode throw.
     */
    private int operateType = 0;
    /**
     * A new timer is made on each successful pin send. onDestroy cancels it and clears it.
     */
    VCodeCountDownTimer countDownTimer;

    /**
     * Maps the mode to the "type" string sent to the server, so 4 becomes "4". Any other mode,
     * such as 3, throws a RuntimeException before a request is sent.
     */
    private String getOperateCode() {
        String operateCode;
        if (operateType == 0) {
            operateCode = "0";
        } else if (operateType == 4) {
            operateCode = "4";
        } else if (operateType == 5) {
            operateCode = "5";
        } else {
            throw new RuntimeException("operate:" + operateType);
        }
        return operateCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operateType = getIntent().getIntExtra("operate", 0);
        setContentView(R.layout.login_regist);
    }

    @Override
    protected final void initView() {
        TextView titleText = (TextView) findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.nameText);
        pinCodeText = (TextView) findViewById(R.id.codeText);
        sendCodeButton = (TextView) findViewById(R.id.sendreqbtn);
        nextButton = (TextView) findViewById(R.id.nextBtn);
        // Only registration relabels the next button. Modes 4 and 5 keep the layout's own text.
        if (operateType == 0) {
            titleText.setText(R.string.regist_regist);
            nextButton.setText("完成注册");
        } else if (operateType == 4) {
            titleText.setText(R.string.regist_find_title);
        } else if (operateType == 5) {
            titleText.setText(R.string.regist_find_pay);
        }
    }

    @Override
    protected final void initListener() {
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_regist);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating sendCodeButton after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Used to post ResendCodeRunnable so that requestVCode runs after the current success callback
     * has returned.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_layout:
            finish();
            break;
        case R.id.sendreqbtn:
            // In registration mode the user check (tag 102) goes first, and the pin is requested
            // only when it succeeds. The other modes call requestVCode at once, with no
            // empty-phone check.
            if (operateType == 0) {
                String phone = phoneText.getText().toString();
                if (phone.equals("")) {
                    IconTitleToast.makeText(context, R.string.regist_input_telephone).show();
                    return;
                }
                // The blocking dialog stays up until onSuccessful or onFailure dismisses it.
                getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_name", phone);
                HttpClient.send(requestParams, new ResponseHandler(context, ApiUrls.checkUserExistUrl, 102, null, new PinCodeParser(), this));
            } else {
                requestVCode();
            }
            break;
        case R.id.nextBtn:
            String phone = phoneText.getText().toString();
            String pincode = pinCodeText.getText().toString();
            if (phone.equals("")) {
                IconTitleToast.makeText(context, R.string.regist_input_telephone).show();
                return;
            }
            if (pincode.equals("")) {
                IconTitleToast.makeText(context, R.string.regist_input_pincode).show();
                return;
            }
            getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
            RequestParams requestParams = new RequestParams();
            requestParams.put("phone_num", phone);
            requestParams.put("type", getOperateCode());
            requestParams.put("pin_code", pincode);
            // A success with tag 101 opens SetPasswdActivity with the phone and pin.
            HttpClient.send(requestParams, new ResponseHandler(context, ApiUrls.checkPinUrl, 101, null, new PinCodeParser(), this));
            break;
        }
    }

    /**
     * Sends phone_num and the mode type to sendPinUrl with tag 103. ResendCodeRunnable calls it
     * after the user check passes, and the send button calls it directly in the other modes.
     */
    public final void requestVCode() {
        getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
        String phone = phoneText.getText().toString();
        String operate = getOperateCode();
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone_num", phone);
        requestParams.put("type", operate);
        HttpClient.send(requestParams, new ResponseHandler(context, ApiUrls.sendPinUrl, 103, null, new PinCodeParser(), RegistActivity.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the password screen is passed back, so a cancel leaves this screen
        // open for another try.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        // The dialog is dismissed for every tag. No message is shown when errorMsg is empty.
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        switch (response.type) {
        case 103:
            // Each tick disables the send button and shows the seconds left, and onFinish
            // re-enables it.
            countDownTimer = new VCodeCountDownTimer(this);
            countDownTimer.start();
            IconTitleToast.makeText(context, R.string.regist_success_getvcode).show();
            break;

        case 102:
            // 校验通过后请求验证码
            handler.post(new ResendCodeRunnable(this));
            break;
        case 101:
            // The fields are read when the response arrives, so any edits made while the check was
            // in flight are what gets passed on.
            String phone = phoneText.getText().toString();
            String pincode = pinCodeText.getText().toString();
            Intent intent = new Intent(context, SetPasswdActivity.class);
            intent.putExtra("telephone", phone);
            intent.putExtra("pincode", pincode);
            intent.putExtra("operate", operateType);
            // onActivityResult ignores the request code, so 0 here only marks the launch.
            startActivityForResult(intent, 0);
            break;
        }
    }
}
