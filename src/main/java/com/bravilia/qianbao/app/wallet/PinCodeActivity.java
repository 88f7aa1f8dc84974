/*
 * Verification-code step in front of the payment-password screens. The intent's type (2, 3 or 5,
 * each with its own title) picks the title and is sent with every request. The send button asks
 * the server for a code (type 1) and starts a SendCodeTimer. The next button checks the phone and
 * code, then posts a verification (type 2). When that succeeds, WalletAlterPassword opens with the
 * typed code and the type as its request code. An OK result from it finishes this screen with OK
 * and, for type 2, marks the password as set.
 */
package com.bravilia.qianbao.app.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.widget.IconTitleToast;

public class PinCodeActivity extends BaseFragmentActivity implements
		OnClickListener, ResponseCallback {
	/**
	 * These defaults are replaced in onCreate before setContentView, so initView already sees the
	 * values chosen from the intent.
	 */
	private int type = 2;
	private String title = "设置家居宝密码";
	private EditText codeEdit;
	private Button nextButton;
	TextView sendCodeView;
	/** 记录从服务器获取的验证码 */
	private String pinCode = "";
	private TextView titleView;
	/**
	 * The timer is kept in a field so onDestroy can cancel it.
	 */
	SendCodeTimer countdownTimer;

	@Override
	protected final void initView() {
		titleView = (TextView) findViewById(R.id.titleview);
		titleView.setText(title);

		ImageView leftImageView = (ImageView) findViewById(R.id.left_icon);
		leftImageView.setImageResource(R.drawable.back_btn_icon);
		leftImageView.setVisibility(View.VISIBLE);

		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		noPayPassHint = (TextView) findViewById(R.id.tv_no_pay_pass_hint);
		// The no-password hint is shown only for type 2. For any other type it keeps the
		// visibility the layout gives it.
		if (type == 2) {
			noPayPassHint.setVisibility(View.VISIBLE);
		}
		sendCodeView = (TextView) findViewById(R.id.sendreqbtn);
		sendCodeView.setOnClickListener(this);

		codeEdit = (EditText) findViewById(R.id.codeText);
		nextButton = (Button) findViewById(R.id.nextBtn);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_pin_code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts, since the only launch uses type as its code.
		if (resultCode == RESULT_OK) {
			if (type == 2) {
				// With the flag stored, the wallet screen's startTakein goes straight to top-up
				// without asking the server.
				PrefsStore.getInstance(this).setCheckPassWord(true);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendreqbtn:
			// 请求发送验证码,并开始计时
			getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
			String telephone = PrefsStore.getInstance(this).getLoginName();
			RequestParams params = new RequestParams();
			params.put("phone_num", telephone);
			params.put("type", String.valueOf(type));
			HttpClient.send(params, new ResponseHandler(context,
					ApiUrls.sendPinUrl, 1, null, new PinCodeParser(), this));
			// The countdown starts as soon as the request is sent, whatever its outcome.
			countdownTimer = new SendCodeTimer(this);
			countdownTimer.start();
			break;
		case R.id.nextBtn:
			// 下一步,校验pin码
			String code = codeEdit.getText().toString().trim();
			String phoneNum = PrefsStore.getInstance(this).getLoginName();
			// A missing stored phone number is reported before an empty code.
			if (TextUtils.isEmpty(phoneNum)) {
				IconTitleToast.makeText(context,
						R.string.regist_mobile_number_hint).show();
				break;
			}
			if (TextUtils.isEmpty(code)) {
				IconTitleToast.makeText(context, R.string.regist_input_pincode)
						.show();
				break;
			}
			params = new RequestParams();
			params.put("type", type);
			params.put("phone_num", phoneNum);
			params.put("pin_code", code);
			HttpClient.send(params, new ResponseHandler(context,
					ApiUrls.checkPinUrl, 2, null, new PinCodeParser(), this));
			break;
		case R.id.left_layout:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra defaults to 2, and any type other than 3 or 5 keeps the set-password title.
		type = getIntent().getIntExtra("type", 2);

		switch (type) {
		case 2:
			title = "设置家居宝密码";
			break;
		case 3:
			title = "修改家居宝密码";
			break;
		case 5:
			title = "找回家居宝密码";
			break;
		}
		// The title must be chosen before this, because initView reads it.
		setContentView(R.layout.passwd_modify_vcode);
	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFailure(ApiResponse resp) {
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(resp.errorMsg)) {
			IconTitleToast.makeText(context, resp.errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
    public void onSuccessful(ApiResponse resp) {
		dismissLoadingDialog();
		switch (resp.type) {
		case 1:
			// Keeps the code the server returned in pinCode.
			this.pinCode = resp.data.toString();
			IconTitleToast.makeText(context, R.string.regist_success_getvcode)
					.show();
			break;
		case 2:
			// The field is read again when the verification succeeds, and that text is what the
			// next screen receives.
			String code = codeEdit.getText().toString().trim();

			Intent confirmPhoneIntent = new Intent(this, WalletAlterPassword.class);
			confirmPhoneIntent.putExtra("pinCode", code);
			confirmPhoneIntent.putExtra("type", type);
			// The type doubles as the request code, which onActivityResult does not check.
			startActivityForResult(confirmPhoneIntent, type);
			
			break;
		}
	}

	private TextView noPayPassHint;
}
