/*
 * Intro screen with a button that leads to the home setup screen and a button that just closes it.
 * A logged-out user is instead sent to login after status 8 is set. The activity listens to
 * StatusDispatcher from onCreate to onDestroy, and posts each logged-in change to its handler as
 * message 2 with the arg in arg1.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;

public class JiajubaoIntroActivity extends BaseFragmentActivity implements View.OnClickListener, StatusCallback
{
	private Handler handler = new JiajubaoIntroHandler(this);
	
	/**
	 * 去托管家居
	 */
	final void goToJiajubaoSetting()
	{
		startActivity(new Intent(context, SetMyJiajuActivity.class));
		// Finishing removes the intro, so back from the setup screen does not return here.
		finish();
	}
	
	@Override
	public final void onStatusChanged(boolean state, int arg)
	{
		if (state)
		{
			// Message 2 carries the status arg in arg1; logged-out changes post nothing.
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = arg;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusDispatcher.addListener(this);
		setContentView(R.layout.activity_jiajubao_intro);
	}
	
	@Override
	protected final void initView()
	{
	}
	
	@Override
	protected final void initListener()
	{
		findViewById(R.id.btn_goto_jiajubao).setOnClickListener(this);
		findViewById(R.id.btn_bottom).setOnClickListener(this);
	}
	
	@Override
	protected final void loadData()
	{
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		StatusDispatcher.removeListener(this);
	}
	
	@Override
	public final String getPageName()
	{
		return null;
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (R.id.btn_bottom == id)
		{
			finish();
		}
		else if (R.id.btn_goto_jiajubao == id)
		{
			if (PrefsStore.getInstance(context).isLogin())
			{
				goToJiajubaoSetting();
			}
			else
			{
				// Status 8 is set before login opens; a later logged-in notification reaches
				// onStatusChanged, which posts it with its arg.
				StatusDispatcher.setStatus(8);
				IntentNavigator.openLogin(context);
			}
		}
	}
}
