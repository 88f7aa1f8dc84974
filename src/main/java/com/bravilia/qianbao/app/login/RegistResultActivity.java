/*
 * Shows the account name from PrefsStore and lets the user log in with the "phone" and "pwd"
 * extras. The next button sends them to loginUrl with tag 1. On success it records an analytics
 * event, notifies status listeners, opens the login page and finishes. On failure it shows the
 * server message, or a network error when there is none, and opens the login page unless the tag
 * is 2.
 */
package com.bravilia.qianbao.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.UserIdParser;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.Date;

public class RegistResultActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
    private TextView userText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_regist_result);
    }

    private View nextButton;

    @Override
    protected final void initView() {
        TextView titleText = (TextView) findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        nextButton = findViewById(R.id.nextBtn);
        userText = (TextView) findViewById(R.id.regist_user);
        titleText.setText(R.string.regist_regist);
        // The name shown comes from stored preferences, not from the "phone" extra used for the
        // login request.
        userText.setText(PrefsStore.getInstance(this).getLoginName());
    }

    @Override
    protected final void initListener() {
        nextButton.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return "注册成功页面";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        case R.id.nextBtn:
            getLoadingDialog().showMessage("正在登录...");
            String phone = getIntent().getStringExtra("phone");
            String pwd = getIntent().getStringExtra("pwd");
            RequestParams requestParams = new RequestParams();
            requestParams.put("user_name", phone);
            requestParams.put("password", pwd);
            HttpClient.send(requestParams, new ResponseHandler(this, ApiUrls.loginUrl, 1, phone, new UserIdParser(), this));
            break;
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(response.errorMsg)) {
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
        } else {
            IconTitleToast.makeText(context, R.string.common_network_error).show();
        }
        // This screen's only request uses tag 1, so every failure of it also opens the login page.
        if (response.type != 2) {
            IntentNavigator.openLogin(RegistResultActivity.this);
        }
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        if (response.type != 2) {
            // The event label joins the phone extra with the current time formatted by
            // DateFormatter.dateTimeFormat, and counts it once.
            StatService.onEvent(this, "RegistSuccess", "userPhone:" + getIntent().getStringExtra("phone") + "   时间:"
                    + DateFormatter.dateTimeFormat.format(new Date(System.currentTimeMillis())), 1);
            StatusDispatcher.notifyListeners();
            IntentNavigator.openLogin(RegistResultActivity.this);
            // Finishing after opening the login page removes this screen from the back stack.
            finish();
        }
    }
}
