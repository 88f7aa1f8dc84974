/*
 * Password entry screen that the "operate" intent extra configures. Type 1 posts old and new
 * passwords to the change-password endpoint, and 3 posts to the wallet change endpoint. Every
 * other type except 5 posts a new password to the set-password endpoint. Each request carries the
 * pin code passed in from the previous step. Replies 101, 102 and 103 each open
 * SetPayPassFinishActivity with a matching title. When that screen returns RESULT_OK, this one
 * also returns RESULT_OK and closes, so the chain of screens unwinds.
 */
package com.bravilia.qianbao.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;

public class ModifyPassActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback
{

	protected TextView hintText, newPassText, confirmPassText, oldPassText;

	private View registButton;

	/**
	 * Read from the "pincode" extra and sent with every password request. It is null when the
	 * extra is absent.
	 */
	protected String pinCode;

	/**
	 * Read from the "operate" extra with a default of 1, and used to choose the layout, texts and
	 * endpoint.
	 */
	protected int operateType;

	/**
	 * Returns true only when three checks pass: the old password is filled if that field exists,
	 * the new password is non-empty, and the confirmation matches. Each failure shows one toast
	 * and returns false; for example, new "abc" with confirm "abd" gives the mismatch toast.
	 */
	private boolean validateInput()
	{
		// findViewById returns null when the layout has no old-password field, and then this check
		// is skipped.
		if (oldPassText != null && TextUtils.isEmpty(oldPassText.getText().toString()))
		{
			IconTitleToast.makeText(context, R.string.regist_confirm_old_password_empty).show();
		}
		else
		{
			final String newPwd = newPassText.getText().toString(), confirmPwd = confirmPassText.getText().toString();

			if (TextUtils.isEmpty(newPwd))
			{
				IconTitleToast.makeText(context, R.string.regist_confirm_new_password_empty).show();
			}
			else if (!newPwd.equals(confirmPwd))
			{
				IconTitleToast.makeText(context, R.string.regist_confirm_password_error).show();
			}
			else
			{
				return true;
			}
		}

		return false;
	}

	@Override
	protected final void initView()
	{
		final TextView backText = ((TextView) findViewById(R.id.titleview));
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		registButton = findViewById(R.id.registBtn);
		hintText = (TextView) findViewById(R.id.viewhint);
		newPassText = (TextView) findViewById(R.id.passwdText);
		confirmPassText = (TextView) findViewById(R.id.passwd2text);
		oldPassText = (TextView) findViewById(R.id.oldpasswdtext);
		// Titles, hints and texts are set only for types 1, 2 and 3; any other type keeps the
		// layout's defaults.
		if (operateType == 1)
		{
			hintText.setText(R.string.regist_passwordview_hint);
			backText.setText(R.string.set_modifypass_title);
			newPassText.setHint(R.string.regist_password_hint);
		}
		else if (operateType == 2)
		{
			hintText.setText(R.string.pay_setpaypass_title);
			backText.setText(R.string.pay_setpaypass_title);
			newPassText.setHint(R.string.pay_paypass_edt_hint);
		}
		else if (operateType == 3)
		{
			hintText.setText(R.string.pay_changepaypass_title);
			backText.setText(R.string.pay_changepaypass_title);
			newPassText.setHint(R.string.pay_paypass_edt_hint);
		}
	}

	@Override
	protected final void initListener()
	{
		registButton.setOnClickListener(this);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the result code matters. An OK from the finish screen is passed up, so a caller
		// such as ModifyPassVcodeActivity closes in turn.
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
			case R.id.registBtn:
				if (operateType == 1)
				{
					if (validateInput())
					{
						getLoadingDialog().showMessageRes(R.string.tips_msg_send);

						final String newPwd = newPassText.getText().toString(), oldPwd = oldPassText.getText()
								.toString();
						final RequestParams params = new RequestParams();
						params.put("old_password", oldPwd);
						params.put("new_password", newPwd);
						params.put("pin_code", pinCode);
						HttpClient.sendRequest(params, new ResponseHandler(context, ApiUrls.changePasswordUrl,
								101, null, new PinCodeParser(), this));
					}
				}
				else if (operateType == 3)
				{
					if (validateInput())
					{
						getLoadingDialog().showMessageRes(R.string.tips_msg_loading);

						final String newPwd = newPassText.getText().toString();
						final RequestParams params = new RequestParams();
						// The number 3 is sent as the operate parameter for the wallet change.
						params.put("operate", operateType);
						params.put("new_password", newPwd);
						params.put("pin_code", pinCode);

						// This type may use a layout without an old-password field, so
						// old_password is sent only when the field exists.
						if (oldPassText != null)
						{
							params.put("old_password", oldPassText.getText().toString());
						}
						HttpClient.sendRequest(params, new ResponseHandler(context, ApiUrls.walletChangePasswordUrl,
								102, null, new PinCodeParser(), this));
					}
				}
				else if (operateType != 5)
				{
					// Reached for every type other than 1, 3 and 5, for example 2. The password is
					// set with only the pin code and no old password.
					if (validateInput())
					{
						getLoadingDialog().showMessageRes(R.string.tips_msg_loading);

						final String newPwd = newPassText.getText().toString();
						final RequestParams params = new RequestParams();
						params.put("password", newPwd);
						params.put("pin_code", pinCode);
						HttpClient.sendRequest(params, new ResponseHandler(context, ApiUrls.setPasswordUrl,
								103, null, new PinCodeParser(), this));
					}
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

		operateType = getIntent().getIntExtra("operate", 1);
		pinCode = getIntent().getStringExtra("pincode");

		// Only types 1, 2 and 3 choose a layout here.
		if (operateType == 2)
		{
			setContentView(R.layout.login_passwd);
		}
		else if (operateType == 3 || operateType == 1)
		{
			setContentView(R.layout.passwd_modify_input);
		}
	}

	@Override
	public void onFailure(ApiResponse response)
	{
		dismissLoadingDialog();
		// A failure without a message only closes the dialog.
		if (!TextUtils.isEmpty(response.errorMsg))
		{
			IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSuccessful(ApiResponse response)
	{
		dismissLoadingDialog();
		switch (response.type)
		{
			case 101:
				final Intent intent0 = new Intent(context, SetPayPassFinishActivity.class);
				intent0.putExtra("title", getString(R.string.set_modifypass_title));
				// Request code 0 is not checked; onActivityResult looks only at the result code.
				startActivityForResult(intent0, 0);
				break;
			case 102:
				final Intent intent1 = new Intent(context, SetPayPassFinishActivity.class);
				intent1.putExtra("title", getString(R.string.pay_changepaypass_title));
				startActivityForResult(intent1, 0);
				break;
			case 103:

				// The stored check-password flag is set before the finish screen is shown.
				PrefsStore.getInstance(this).setCheckPassWord(true);
				final Intent intent = new Intent(context, SetPayPassFinishActivity.class);
				intent.putExtra("title", getString(R.string.pay_setpaypass_title));
				startActivityForResult(intent, 0);
				break;
		}
	}

}
