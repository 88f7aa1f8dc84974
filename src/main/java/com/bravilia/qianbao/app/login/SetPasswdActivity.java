/*
 * Sets the password for the phone and pin received from RegistActivity. The two entries must
 * match, and the mode from the "operate" extra picks the call. Mode 0 registers (tag 101), mode 4
 * resets the login password (102), and mode 5 resets the wallet password (103). Tags 102 and 103
 * open SetPayPassFinishActivity, and its RESULT_OK is passed back up the chain. Tag 101 stores a
 * session with the new user id and then fetches user info (tag 3), keeping the loading dialog up
 * across both requests. Tag 3 stores the full session and opens either profile setup or the login
 * page.
 */
package com.bravilia.qianbao.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.LoginSession;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.setting.SetHouseTypeActvity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.HouseInfoParser;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.parser.UserIdParser;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

public class SetPasswdActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    private TextView passwdText;
    private TextView passwd2Text;
    protected TextView hintText;
    private View registButton;
    private String pinCode;
    private String telephone;
    private int operateType = 0;
    /**
     * Filled only when registration succeeds. The tag-3 branch declares a local of the same name
     * that hides this field.
     */
    private LoginSession userInfo = new LoginSession();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephone = getIntent().getStringExtra("telephone");
        pinCode = getIntent().getStringExtra("pincode");
        operateType = getIntent().getIntExtra("operate", 0);
        setContentView(R.layout.login_passwd);
    }

    @Override
    protected final void initView() {
        TextView titleText = (TextView) findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        registButton = findViewById(R.id.registBtn);
        passwdText = (TextView) findViewById(R.id.passwdText);
        passwd2Text = (TextView) findViewById(R.id.passwd2text);
        // Mode 5 shows the pay-password hint. Modes 0 and 4 share the login-password hint.
        hintText = (TextView) findViewById(R.id.viewhint);
        if (operateType == 0) {
            titleText.setText(R.string.regist_regist);
            hintText.setText(R.string.regist_passwordview_hint);
        } else if (operateType == 4) {
            titleText.setText(R.string.regist_find_title);
            hintText.setText(R.string.regist_passwordview_hint);
        } else if (operateType == 5) {
            titleText.setText(R.string.regist_find_pay);
            hintText.setText(R.string.pay_setpaypass_title);
        }
        // The button listener is set here, which is why initListener is empty.
        registButton.setOnClickListener(this);
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_modify_pass_word);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        case R.id.registBtn:
            String passWd = passwdText.getText().toString();
            String passWdConfirm = passwd2Text.getText().toString();
            // The empty check runs first, so two blank fields give the empty-password message.
            // Entries such as "abc" and "abd" give the mismatch message, and no request is sent.
            if (TextUtils.isEmpty(passWd)) {
                IconTitleToast.makeText(context, R.string.regist_confirm_password_empty).show();
                return;
            }
            if (!passWd.equals(passWdConfirm)) {
                IconTitleToast.makeText(context, R.string.regist_confirm_password_error).show();
                return;
            }
            getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
            if (operateType == 0) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_name", telephone);
                requestParams.put("password", passWd);
                requestParams.put("pin_code", pinCode);
                // UserIdParser supplies the new user id, which the tag-101 branch reads from
                // response.data as a String.
                HttpClient.send(requestParams, new ResponseHandler(context, ApiUrls.registerUrl, 101, null, new UserIdParser(), this));
            } else if (operateType == 4) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_name", telephone);
                requestParams.put("new_password", passWd);
                requestParams.put("pin_code", pinCode);
                HttpClient.send(requestParams, new ResponseHandler(context, ApiUrls.forgetPasswordUrl, 102, null, new PinCodeParser(), this));
            } else if (operateType == 5) {
                // 忘记支付
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_name", telephone);
                requestParams.put("new_password", passWd);
                requestParams.put("pin_code", pinCode);
                HttpClient.send(requestParams, new ResponseHandler(context, ApiUrls.WalletforgetPasswordUrl, 103, null, new PinCodeParser(), this));
            }
            break;
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        // Each branch dismisses the dialog itself, so registration (101) can keep it up while the
        // user-info request runs.
        switch (response.type) {
        case 103:
            dismissLoadingDialog();
            // Mode 5 uses the pay-reset title. A RESULT_OK from that screen reaches
            // onActivityResult and finishes this one.
            Intent intent = new Intent(context, SetPayPassFinishActivity.class);
            intent.putExtra("title", getString(R.string.regist_find_pay));
            startActivityForResult(intent, 0);
            break;
        case 102:
            dismissLoadingDialog();
            Intent intent1 = new Intent(context, SetPayPassFinishActivity.class);
            intent1.putExtra("title", getString(R.string.regist_find_title));
            startActivityForResult(intent1, 0);
            break;
        case 101:
            userInfo.setUserId((String) response.data);
            userInfo.setUserName(telephone);
            // 重新覆盖登录
            LoginSession.login(this, userInfo);
            RequestParams requestParams = new RequestParams();
            requestParams.put("user_id", userInfo.getUserId());
            // HouseInfoParser returns a LoginSession, which tag 3 casts from response.data.
            HttpClient.send(requestParams, new ResponseHandler(this, ApiUrls.userInfoUrl, 3, null, new HouseInfoParser(), this));
            break;
        case 3:
            dismissLoadingDialog();
            LoginSession userInfo = (LoginSession) response.data;
            // 重新覆盖登录
            LoginSession.login(SetPasswdActivity.this, userInfo);
            // An empty avatar sends the user to house-type setup. Otherwise the login page opens
            // and status listeners are notified. Both paths finish this screen.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                // 开启设置基本信息界面
                startActivity(new Intent(context, SetHouseTypeActvity.class));
            } else {
                IntentNavigator.openLogin(SetPasswdActivity.this);
                StatusDispatcher.notifyListeners();
            }
            finish();
            break;
        }
    }
}
