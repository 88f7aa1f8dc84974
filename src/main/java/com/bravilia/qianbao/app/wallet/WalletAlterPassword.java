/*
 * Sets, changes or resets the payment password, depending on the intent extra "type": 2 sets, 3
 * changes and 5 resets. Any other value skips the layout setup. initView hides or relabels fields
 * to suit that mode. It hands this activity to PasswordSubmitListener, which can read the
 * package-visible fields. The three request methods post to separate URLs with response types 1, 2
 * and 3. Every request reports back to onSuccessful or onFailure here. Success shows a toast
 * chosen by type and finishes with RESULT_OK; failure shows one fixed message.
 */
package com.bravilia.qianbao.app.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.bravilia.qianbao.parser.DefaultParser;
import com.bravilia.qianbao.widget.IconTitleToast;

public class WalletAlterPassword extends BaseFragmentActivity implements ResponseCallback {

    private TextView titleView;
    private View leftLayout;
    private View oldPwdLayout;
    private TextView oldPwdTips;
    EditText oldPwd;
    private TextView newPwdTips;
    EditText newPwd1;
    EditText newPwd2;
    private View sendButton;
    /**
     * Starts at 3 (change) and is replaced in initView by the intent extra, which also defaults to
     * 3.
     */
    int type = 3;
    /**
     * Replaced in initView by the "pinCode" extra, which is null when absent.
     */
    String pinCode = "";

    // 修改支付密码
    void changePayPassword(int operate, String oldPassword, String newPassword, String pin) {
        RequestParams params = new RequestParams();
        params.put("operate", operate);
        params.put("new_password", newPassword);
        params.put("pin_code", pin);
        params.put("old_password", oldPassword);
        // Response type 2 marks a change; operate is sent exactly as given.
        HttpClient.send(params, new ResponseHandler(context, ApiUrls.walletChangePasswordUrl, 2, null, new DefaultParser(), this));
    }

    // 设置支付密码
    void setPayPassword(String password, String pin) {
        RequestParams params = new RequestParams();
        params.put("password", password);
        params.put("pin_code", pin);
        // Response type 1 marks a first-time set.
        HttpClient.send(params, new ResponseHandler(context, ApiUrls.setPasswordUrl, 1, null, new DefaultParser(), this));
    }

    // 重置支付密码
    void resetPayPassword(String newPassword, String pin) {
        RequestParams params = new RequestParams();
        params.put("new_password", newPassword);
        params.put("pin_code", pin);
        // Response type 3 marks a reset.
        HttpClient.send(params, new ResponseHandler(context, ApiUrls.WalletforgetPasswordUrl, 3, null, new DefaultParser(), this));
    }

    // 两次输入一致时返回新密码，否则提示并返回 null
    String getConfirmedPassword() {
        String password = null;
        // Both entries are trimmed, so " 123456 " matches "123456". An entry of spaces only counts
        // as empty, and "123456" against "123457" gives the mismatch toast and null.
        String newPassword = newPwd1.getText().toString().trim();
        String confirmPassword = newPwd2.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            IconTitleToast.makeText(context, R.string.regist_confirm_new_password_empty).show();
        } else if (!newPassword.equals(confirmPassword)) {
            IconTitleToast.makeText(context, R.string.regist_confirm_password_error).show();
        } else {
            password = newPassword;
        }
        return password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_psw_layout);
    }

    @Override
    protected final void initView() {
        // A missing extra gives 3, so the screen opens in change mode.
        type = getIntent().getIntExtra("type", 3);
        pinCode = getIntent().getStringExtra("pinCode");
        titleView = (TextView) findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        leftLayout = findViewById(R.id.left_layout);
        oldPwdLayout = findViewById(R.id.old_pwd_layout);
        oldPwdTips = (TextView) findViewById(R.id.old_pwd_tips);
        oldPwd = (EditText) findViewById(R.id.old_pwd);
        newPwdTips = (TextView) findViewById(R.id.new_pwd_tips);
        newPwd1 = (EditText) findViewById(R.id.new_pwd1);
        newPwd2 = (EditText) findViewById(R.id.new_pwd2);
        sendButton = findViewById(R.id.sendBtn);

        // 设置密码
        if (type == 2) {
            // Set mode has no old password, so its row is hidden and focus goes to the first
            // new-password field.
            oldPwdLayout.setVisibility(View.GONE);
            titleView.setText(R.string.pay_setpaypass_title);
            newPwdTips.setText(R.string.pay_setpaypass_title);
            newPwd1.setHint(R.string.regist_confirm_password_empty);
            newPwd2.setHint(R.string.regist_confirm_password_hint);
            newPwd1.setFocusable(true);
            newPwd1.requestFocus();
        } else if(type == 3) {
            // 修改密码
            titleView.setText(R.string.pay_changepaypass_title);
            oldPwdTips.setText(R.string.pay_changepaypass_title);
            oldPwd.setHint(R.string.regist_confirm_old_password_empty);
            newPwdTips.setText(R.string.pay_setpaypass_title);
            newPwd1.setHint(R.string.regist_confirm_password_empty);
            newPwd2.setHint(R.string.regist_confirm_password_hint);
            // Only change mode shows the old password field, so it takes focus first.
            oldPwd.setFocusable(true);
            oldPwd.requestFocus();
        }else if(type == 5){
            // 忘记密码
            oldPwdLayout.setVisibility(View.GONE);
            titleView.setText(R.string.regist_find_pay);
            newPwdTips.setText(R.string.pay_setpaypass_title);
            newPwd1.setHint(R.string.regist_confirm_password_empty);
            newPwd2.setHint(R.string.regist_confirm_password_hint);
            newPwd1.setFocusable(true);
            newPwd1.requestFocus();
        }

        // The back area and the submit button get listeners built with this activity.
        leftLayout.setOnClickListener(new FinishClickListener(this));
        sendButton.setOnClickListener(new PasswordSubmitListener(this));
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_wallet_alert);
    }

    @Override
    public void onSuccessful(ApiResponse rsp) {
        dismissLoadingDialog();
        // The codes 1, 2 and 3 match those passed in setPayPassword, changePayPassword and
        // resetPayPassword; a reset shows the same text as a set.
        switch (rsp.type) {
        case 1:
            IconTitleToast.makeText(context, "设置支付密码成功", Toast.LENGTH_LONG).show();
            break;

        case 2:
            IconTitleToast.makeText(context, "支付密码修改成功", Toast.LENGTH_LONG).show();
            break;

        case 3:
            IconTitleToast.makeText(context, "设置支付密码成功", Toast.LENGTH_LONG).show();
            break;

        default:
            break;
        }
        // Any success finishes with RESULT_OK, including a type that matches no case.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(ApiResponse rsp) {
        dismissLoadingDialog();
        // All three operations share this one failure message.
        IconTitleToast.makeText(context, "设置支付密码失败", Toast.LENGTH_LONG).show();
    }
}
