/*
 * Main screen that hosts four tabs through the tab manager and TabFragment, and changes the title
 * bar for the selected tab. Login state changes go to MainTabHandler as message 1 (logged in) or 2
 * (logged out) with the arg in arg1. The static helpers act on an instance: they reset to the
 * first tab, register push and switch tab by action code, or open nearby brands after a GPS check.
 * onCreate does the first-login marking for each login id, sets the unread badge and starts push.
 * A second back press within two seconds exits, and the current tab index is saved and restored
 * across recreation.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.app.base.BaseFragmentTabActivity;
import com.bravilia.qianbao.app.base.TabFragment;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.chatparity.UnreadCountListener;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.pay.PayHistoryActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.model.UpdateInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.push.ExampleUtil;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.PhoneDialer;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

public class MainTabActivity extends BaseFragmentTabActivity implements UnreadCountListener, StatusCallback, ResponseCallback
{
	TabFragment tabFragment;
	
	private TextView titleView;
	private TextView rightText;
	private View titleBar;
	
	private boolean isRefresh = false;
	/**
	 * Stays -1 until the payment, square or account tab is selected; selecting the chat tab leaves
	 * the previous value.
	 */
	int currentTabIndex = -1;
	
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms later and shows the exit
	 * hint.
	 */
	long lastBackPressTime = 0;
	
	Handler handler = new MainTabHandler(this);
	
	/**
	 * Clears the stored login flag and returns to the first tab.
	 */
	static void resetToFirstTab(MainTabActivity activity)
	{
		PrefsStore.getInstance(activity).setLoginFlag(false);
		activity.tabFragment.selectTab(0);
	}
	
	// Starts push, binds the push alias on the server and switches to the tab for the given action
	static void registerPushAndSwitchTab(MainTabActivity activity, int action)
	{
		// The alias is the login name plus "_wallet_client", e.g. "abc" gives "abc_wallet_client".
		// It is set locally and sent to the server as type 2, with no parser.
		PushHelper.startPushService(activity);
		RequestParams params = new RequestParams();
		String loginName = PrefsStore.getInstance(activity).getLoginName();
		params.put("jpush_alias", loginName + "_wallet_client");
		ExampleUtil.setAlias(activity, loginName + "_wallet_client");
		HttpClient.request(params,
				new ResponseHandler(activity.context, ApiUrls.addPushInfoUrl, 2, null, null, activity));
		// Actions 1 and unknown codes go to tab 0, 2 and 3 go to tab 1, 5 goes to tab 3, and 9
		// opens pay history without changing the tab.
		switch (action)
		{
			case 1:
				activity.tabFragment.selectTab(0);
				break;
			case 2:
				activity.tabFragment.selectTab(1);
				break;
			case 3:
				activity.tabFragment.selectTab(1);
				break;
			case 5:
				activity.tabFragment.selectTab(3);
				break;
			case 9:
				activity.startActivity(new Intent(activity.context, PayHistoryActivity.class));
				break;
			default:
				activity.tabFragment.selectTab(0);
				break;
		}
		// Status is reset to 0 after the action is handled.
		StatusDispatcher.setStatus(0);
	}
	
	static void openNearBrand(MainTabActivity activity)
	{
		if (PhoneDialer.isGpsEnabled(activity.context))
		{
			activity.startActivity(new Intent(activity.context, NearBrandActivity.class));
		}
		else
		{
			DialogHelper.showGpsDialog(activity);
		}
	}
	
	@Override
	protected final void initView()
	{
		// Must be found before any tab tag is added or any tab listener is set below.
		tabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.tabFragment);
		
		titleBar = findViewById(R.id.titlebar);
		titleView = (TextView) findViewById(R.id.titleview);
		titleView.setText("首页");
		findViewById(R.id.left_icon).setVisibility(View.GONE);
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setVisibility(View.VISIBLE);
		
		// The tab manager is set up before addTab uses it.
		initTabManager();
		
		// The order of adding sets the indexes used elsewhere: payment 0, chat 1, square 2,
		// account 3.
		addTab(PaymentFragment.class.getName(), PaymentFragment.class);
		tabFragment.addTabTag(PaymentFragment.class.getName());
		
		addTab(ParityChatFragment.class.getName(), ParityChatFragment.class);
		tabFragment.addTabTag(ParityChatFragment.class.getName());
		
		addTab(SquareFragment.class.getName(), SquareFragment.class);
		tabFragment.addTabTag(SquareFragment.class.getName());
		
		addTab(AccountTabFragment.class.getName(), AccountTabFragment.class);
		tabFragment.addTabTag(AccountTabFragment.class.getName());
		
		tabFragment.setTabListener(getTabManager());
		// Without the extra the current tab is used. Only values above 0 are selected as given,
		// e.g. 3 opens the account tab, while 0 or -1 falls back to tab 0.
		int tabI = getIntent().getIntExtra("tabIndex", tabFragment.getCurrentTab());
		if (tabI > 0)
		{
			tabFragment.selectTab(tabI);
		}
		else
		{
			tabFragment.selectTab(0);
		}
		
		// Replays the current login state through the same path as listener notifications, with
		// arg 0.
		onStatusChanged(PrefsStore.getInstance(this).isLogin(), 0);
		
		// 判断是否需要提示有新版本
		if (PrefsStore.getInstance(this).prefs.getBoolean("isUpDateClient", false))
		{
			// Shown on each start while the stored isUpDateClient flag is true; nothing here
			// clears it.
			UpdateInfo updateInfo = new UpdateInfo(context);
			UpgradeUtils.showUpgradeDialog(context, updateInfo);
		}
	}
	
	@Override
	public final void onCountChanged(int type)
	{
		// Posted with runOnUiThread, so the views are updated on the UI thread whichever thread
		// reports the change.
		runOnUiThread(new MainTabUpdateRunnable(this, type));
	}
	
	@Override
	public final void onTabSelected(String tabTag)
	{
		super.onTabSelected(tabTag);
		
		// The chat tab only hides the title bar and does not change currentTabIndex or the title
		// texts.
		if (ParityChatFragment.class.getName().equals(tabTag))
		{
			titleBar.setVisibility(View.GONE);
		}
		else if (SquareFragment.class.getName().equals(tabTag))
		{
			currentTabIndex = 2;
			titleView.setText("推荐");
			rightText.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
		}
		else if (AccountTabFragment.class.getName().equals(tabTag))
		{
			currentTabIndex = 3;
			titleView.setText("账户");
			rightText.setText("查看客服");
			rightText.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		}
		else if (PaymentFragment.class.getName().equals(tabTag))
		{
			currentTabIndex = 0;// 新窝钱包
			titleView.setText("新窝钱包");
			rightText.setText("补贴门店");
			titleBar.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onStatusChanged(boolean state, int arg)
	{
		// Unlike the fragment and the intro screen, both states are forwarded: what 1 for logged
		// in, 2 for logged out.
		Message msg = new Message();
		msg.arg1 = arg;
		if (state)
		{
			msg.what = 1;
		}
		else
		{
			msg.what = 2;
		}
		handler.sendMessage(msg);
	}
	
	@Override
	protected final void initListener()
	{
		rightText.setOnClickListener(new MainTabClickListener(this));
	}
	
	@Override
	protected final void loadData()
	{
	}
	
	@Override
	public final String getPageName()
	{
		return getString(R.string.page_main_tab);
	}
	
	public final int getCurrentTab()
	{
		return currentTabIndex;
	}
	
	int tabIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		StatusDispatcher.addListener(this);
		
		String loginName = PrefsStore.getInstance(this).getLoginId();
		// The key is per login id, e.g. id "42" gives "firstLogin20042".
		String strFirstLogin = "firstLogin200" + loginName;
		int isFirstLogin = PrefsStore.getInstance(this).prefs.getInt(strFirstLogin, 0);
		if (isFirstLogin == 0)
		{
			// Done once per login id: all goods are marked read, then the flag is stored as 1 so
			// later starts skip this.
			ParityDatabase.getInstance(this).markAllGoodsRead();
			PrefsStore	.commitEditor(PrefsStore.getInstance(this).prefs.edit()
										.putInt(strFirstLogin, 1));
		}
		
		int unreadChat = ParityDatabase.getInstance(this).countAllUnreadChatMsgs();
		int unreadGoods = ParityDatabase.getInstance(this).countAllUnreadGoods();
		int total = unreadChat + unreadGoods;
		// The badge count is the unread chats plus unread goods; a total of 0 is passed as -1.
		DisplayUtil.setUnreadBadge(BraviLiaApplication.getInstance().getApplicationContext(), total == 0 ? -1 : total);
		
		// 极光推送
		JPushInterface.init(getApplicationContext());
		// Stored as false on every create, whatever the previous value.
		PrefsStore	.commitEditor(PrefsStore.getInstance(this).prefs.edit()
									.putBoolean("FirstLoginClient213", false));
		
		// 计算未读消息数
		UnreadManager.getInstance().addListener(this);
		// Runs the unread listener once right away with type 0, which updates nothing; onResume
		// shows the unread goods count.
		onCountChanged(0);
	}
	
	@Override
	protected void onDestroy()
	{
		// Both listeners are removed before super, so no callback reaches this activity after it
		// is destroyed.
		StatusDispatcher.removeListener(this);
		UnreadManager.getInstance().removeListener(this);
		super.onDestroy();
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
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The first press shows the hint, records the time and consumes the key. A press
			// within 2000 ms closes every other activity and lets the default back handling run;
			// e.g. presses at 0 ms and 1500 ms exit, while 0 ms and 2500 ms show the hint again.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000)
			{
				IconTitleToast.makeText(context, "再按一次退出程序", Toast.LENGTH_LONG).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
			else
			{
				IconTitleToast.cancel();
				// 退出执行
				BraviLiaApplication.getInstance().finishAllExcept(this);
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without the extra the current tab stays; unlike initView, any value is passed straight
		// to selectTab.
		int tabI = intent.getIntExtra("tabIndex", tabFragment.getCurrentTab());
		tabFragment.selectTab(tabI);
		isRefresh = intent.getBooleanExtra("IsRefresh", false);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the index saved in onSaveInstanceState and also tells the tab manager directly, so
		// the title bar is updated for that tab.
		int index = savedInstanceState.getInt("curTabIndex");
		tabFragment.selectTab(index);
		getTabManager().onTabSelected(tabFragment.getTabTag(index));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Only logged-in users get the unread goods count on the tab bar.
		if (PrefsStore.getInstance(context).isLogin())
		{
			// 计算隐形未读
			int unreadGoods = ParityDatabase.getInstance(this).countAllUnreadGoods();
			tabFragment.setTipsCount(unreadGoods);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("curTabIndex", currentTabIndex);
	}
	
	@Override
	public void onSuccessful(ApiResponse response)
	{
		dismissLoadingDialog();
		switch (response.type)
		{
			case 4:
				// Only type 4 shows a toast; the type 2 push registration reply falls through to
				// default.
				Toast.makeText(this, R.string.get_finish, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
