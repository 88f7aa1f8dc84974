/*
 * First step of changing the password. It asks the server to send a pin code to the stored login
 * name, used as the phone number. It then checks the code the user typed and passes it on to
 * ModifyPassActivity. Request type 101 sends the pin and 102 checks it, and getRequestType
 * supplies the "type" parameter for both. Subclasses may override it because it is public and not
 * final. When the next screen returns RESULT_OK, this one returns RESULT_OK and finishes.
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
import com.bravilia.qianbao.app.countdown.CountdownButton;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeNullableParser;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;

public class ModifyPassVcodeActivity extends BaseFragmentActivity implements View.OnClickListener,
		ResponseCallback
{

	protected TextView titleText, codeText, sendButton;

	protected View nextButton;

	protected Handler handler = new Handler();

	@Override
	protected void initView()
	{
		titleText = ((TextView) findViewById(R.id.titleview));
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		titleText.setText(R.string.set_modifypass_title);
		codeText = (TextView) findViewById(R.id.codeText);
		sendButton = (TextView) findViewById(R.id.sendreqbtn);
		nextButton = findViewById(R.id.nextBtn);
	}

	protected void openModifyPass(String telephone, String code)
	{
		// No "operate" extra is set, so ModifyPassActivity uses its default type 1 and posts old
		// and new passwords.
		Intent intent = new Intent(context, ModifyPassActivity.class);
		intent.putExtra("telephone", telephone);
		intent.putExtra("pincode", code);
		startActivityForResult(intent, 0);
	}

	@Override
	protected final void initListener()
	{
		nextButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected final void loadData()
	{

	}

	@Override
	public final String getPageName()
	{
		return getString(R.string.page_modify_pass_word);
	}

	public String getRequestType()
	{
		// Sent as "type" with both the send-pin and check-pin requests.
		return "1";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.sendreqbtn:
				getLoadingDialog().showMessageRes(R.string.tips_msg_loading);

				// The phone number comes from the stored login name, not from user input.
				final String phoneString = PrefsStore.getInstance(this).getLoginName();
				final RequestParams params = new RequestParams();
				params.put("phone_num", phoneString);
				params.put("type", getRequestType());

				HttpClient.sendRequest(params, new ResponseHandler(context, ApiUrls.sendPinUrl,
						101, null, new PinCodeNullableParser(), this));
				break;
			case R.id.nextBtn:
				final String phone = PrefsStore.getInstance(this).getLoginName();
				final String pinCode = codeText.getText().toString();

				// Only a non-empty login name of exactly 11 characters passes. A 10-digit value,
				// for example, shows the enter-phone toast and sends nothing.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11)
				{
					// An empty code stops here with a toast; a code of spaces counts as filled.
					if (pinCode.equals(""))
					{
						IconTitleToast.makeText(context, R.string.regist_input_pincode).show();
					}
					else
					{
						getLoadingDialog().showMessageRes(R.string.tips_msg_moment);

						final RequestParams checkParams = new RequestParams();
						checkParams.put("type", getRequestType());
						checkParams.put("phone_num", phone);
						checkParams.put("pin_code", pinCode);
						HttpClient.sendRequest(checkParams, new ResponseHandler(context, ApiUrls.checkPinUrl,
								102, null, new PinCodeParser(), this));
					}
				}
				else
				{
					IconTitleToast.makeText(context, R.string.regist_input_telephone).show();
				}

				break;
			case R.id.left_layout:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwd_modify_vcode);
	}

	@Override
	public void onFailure(ApiResponse response)
	{
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(response.errorMsg))
		{
			IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSuccessful(ApiResponse response)
	{
		switch (response.type)
		{
			case 102:
				dismissLoadingDialog();
				// The code field is read again when the reply arrives, so what gets passed on is
				// whatever the field holds at that moment.
				openModifyPass(PrefsStore.getInstance(this).getLoginName(), this.codeText.getText().toString());
				break;
			case 101:
				// A new CountdownButton wraps the send button after each successful send, then
				// starts its countdown.
				final CountdownButton countdownBtn = new CountdownButton(this.sendButton);

				IconTitleToast.makeText(context, R.string.regist_success_getvcode).show();
				dismissLoadingDialog();
				countdownBtn.startCountdown();
				break;
		}

	}

}
