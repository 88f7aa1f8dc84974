/*
 * Login screen that posts the typed name and password to the login endpoint. Replies arrive
 * through ResponseCallback by request type: 1 is login and 3 is the user profile. The profile
 * request is sent only after login succeeds. A profile without an avatar routes to house-type
 * setup; otherwise status listeners are notified and the main tab opens when this is the task
 * root. The first launch also opens registration at once.
 */
package com.bravilia.qianbao.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.LoginSession;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.setting.SetHouseTypeActvity;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.HouseInfoParser;
import com.bravilia.qianbao.parser.UserIdParser;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener,ResponseCallback
{

	/**
	 * Filled with the user id and name from the login reply, then stored before the profile
	 * request is sent.
	 */
	private LoginSession userInfo = new LoginSession();
	
	private TextView userNameText;
	
	private TextView passwordText;
	
	private View loginButton,findPwButton,registButton;

	private void openRegistPage()
	{
		Intent intent = new Intent(LoginActivity.this, RegistActivity.class);

		
		// The register button passes operate 0, and the find-password button passes 4 to the same
		// activity.
		intent.putExtra("operate", 0);
		startActivity(intent); // 进入注册流程
	}
	
	@Override
	protected final void initView()
	{
		loginButton = findViewById(R.id.loginBtn);
		findPwButton = findViewById(R.id.findpwBtn);
		registButton = findViewById(R.id.registBtn);
		userNameText = (TextView)findViewById(R.id.nameText);
		// Moving focus down from the name field lands on the password field.
		userNameText.setNextFocusDownId(R.id.passwdText);
		passwordText = (TextView)findViewById(R.id.passwdText);
		loginButton.setOnClickListener(this);
		findPwButton.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		passwordText.setOnClickListener(this);
		registButton.setOnClickListener(this);
		// Prefills the name field with the last stored login name.
		userNameText.setText(PrefsStore.getInstance(this).getLoginName());
	}
	
	@Override
	protected final void initListener()
	{

	}
	
	@Override
	protected final void loadData()
	{

	}

	@Override
	public final String getPageName()
	{
		return getString(R.string.page_login);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.loginBtn:
				getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
				
				// An empty name or password shows a toast and dismisses the dialog that was just
				// shown. Otherwise the dialog text changes and the request goes out.
				boolean inputFilled = false;
				final String userName = userNameText.getText().toString(), password = passwordText.getText().toString();
				
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
				{
					IconTitleToast.makeText(context, R.string.login_no_username_pwd).show();
					dismissLoadingDialog();
				}
				else
				{
					inputFilled = true;
				}
				if (inputFilled)
				{
					getLoadingDialog().showMessage("请稍候...");
					final String name = userNameText.getText().toString(), pwd = passwordText.getText().toString();
					final RequestParams params = new RequestParams();
					
					params.put("user_name", name);
					params.put("password", pwd);
					// Request type 1 and the name as extra come back in onSuccessful, where the
					// extra becomes the session's user name.
					HttpClient.sendRequest(params, new ResponseHandler(this, ApiUrls.loginUrl, 1,name, new UserIdParser(), this));
				}
				break;
			case R.id.findpwBtn:
				Intent intent = new Intent(this,RegistActivity.class);
				
				intent.putExtra("operate", 4);
				startActivity(intent);
				break;
			case R.id.registBtn:
				openRegistPage();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_login);
		// The flag defaults to true. On the first launch it is cleared and registration opens over
		// this screen; later launches skip this step.
		if(PrefsStore.getInstance(this).prefs.getBoolean("isFristLogin", true)){
			PrefsStore.commitEditor(PrefsStore.getInstance(this).prefs.edit().putBoolean("isFristLogin", false));
			openRegistPage();
		}
	}

	@Override
	public void onFailure(ApiResponse response)
	{
		dismissLoadingDialog();
		// Shows the server's message when there is one, otherwise a generic network error.
		if(!TextUtils.isEmpty(response.errorMsg)){
			IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
		}else{
			IconTitleToast.makeText(context, R.string.network_error_new).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			// Back resets the status to 0. When this activity is the task root, main tab 0 opens
			// and the key is consumed instead of getting the default back handling.
			StatusDispatcher.setStatus(0);
			if(isTaskRoot()){
				IntentNavigator.openMainTabAt(this, 0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	public void onSuccessful(ApiResponse response)
	{
		switch (response.type){
			case 1:
				// The session is first stored with only id and name. At type 3 it is replaced by
				// the full session that HouseInfoParser builds.
				userInfo.setUserId((String)response.data);
				userInfo.setUserName((String)response.extra);
				LoginSession.login(this, userInfo);
				//当用户成功登陆后发送请求，获取用户信息
				HttpClient.sendRequest(new RequestParams(), new ResponseHandler(this,ApiUrls.userInfoUrl, 3, null,new HouseInfoParser(),this));
				break;
			case 3:
				dismissLoadingDialog();
				final LoginSession session = ((LoginSession)response.data);
				LoginSession.login(this, session);
				// With no avatar the user goes to house-type setup rather than the main screen;
				// either way this screen finishes.
				if(TextUtils.isEmpty(session.getAvatar())){
					startActivity(new Intent(context, SetHouseTypeActvity.class));
					finish();
				}else{
					StatusDispatcher.notifyListeners();
					// The main tab opens only when no activity is below this one; otherwise
					// finishing returns to the previous screen.
					if(isTaskRoot()){
						IntentNavigator.openMainTab(this);
					}
					finish();
				}
					
				break;
		}
	}
	
	
	
}
