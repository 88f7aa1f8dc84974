/*
 * Robolectric tests that drive the app's main user jobs end to end: first start, tab switching,
 * upgrade download, paying a clerk's order, the discover list, the account tab, push handling, the
 * inbox, the in-app browser and the crash handler. Each test gets the ApiServer returned by
 * Jobs.start in setUp. It builds real activities or services, clicks their views and runs the main
 * looper by hand. Work that finishes later is waited for with Jobs.await. The static helpers are
 * shared with CoreRulesTest, which imports newUser, clerkOrder, mainTab, text, push and opens.
 */
package com.bravilia.qianbao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.jpush.android.api.JPushInterface;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.SplashActivity;
import com.bravilia.qianbao.app.login.LoginActivity;
import com.bravilia.qianbao.app.notification.NotificationActivity;
import com.bravilia.qianbao.app.pay.PayEntranceActivity;
import com.bravilia.qianbao.app.pay.PayHistoryActivity;
import com.bravilia.qianbao.app.setting.SetInfoActivity;
import com.bravilia.qianbao.app.setting.SetMyImmActivity;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.app.webview.BraviLiaWebViewActivity;
import com.bravilia.qianbao.app.webview.SimpleWebActivity;
import com.bravilia.qianbao.app.webview.SquareWebActivity;
import com.bravilia.qianbao.crash.CrashHandler;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.push.BusinessOrderService;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.push.PushService;
import com.bravilia.qianbao.push.data.WebViewData;
import com.bravilia.qianbao.util.AppLog;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.PointViewPager;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** J01-J10: start, main tabs, upgrade, home, discover, account, push, inbox, browser and crash handler. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	/**
	 * Incremented only in newUser, before it is formatted, so the first account made gets the
	 * digits 001 and each later one in the same class gets a new number.
	 */
	static int users;
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned in setUp before every test, so each test works against the server that Jobs.start
	 * returned for it.
	 */
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Jobs.start();
	}

	/** A new account of the test's own, logged in, with no orders or money yet. */
	static String newUser(ApiServer server) throws Exception {
		// The phone is "1350", three digits of the counter and four digits taken from the clock;
		// with users at 1 and a clock part of 4321 it is "13500014321". Past 999 users the %03d
		// field widens and the phone grows a digit.
		String phone = String.format("1350%03d%04d", ++users, (int) (System.nanoTime() / 1000 % 10000));
		// The account is put into server.users before Jobs.login is called with the same phone and
		// password; its user_id is "2" plus the phone from index 4 on, so "13500014321" gives
		// "20014321".
		server.users.put(phone, new JSONObject().put("user_id", "2" + phone.substring(4)).put("phone", phone)
				.put("password", "111111").put("house_type", "两居室"));
		Jobs.login(phone, "111111");
		return phone;
	}

	/** An unpaid order that a clerk made for the user, kept by the Ledger. */
	static JSONObject clerkOrder(ApiServer server, String phone, double price) throws Exception {
		// The result of the "newOrder" call is cast to JSONObject; callers read its order_number
		// to match the order the app opens.
		return (JSONObject) Jobs.ledger(server, "newOrder", new JSONObject().put("user_phone", phone).put("sales", "13700137001")
				.put("price_total", price).put("contract_price", price).put("create_type", 1));
	}

	static MainTabActivity mainTab() {
		// setup() takes the activity through its creation, start and resume, and idling the main
		// looper then runs whatever those steps posted, such as fragment commits.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if it is
		// absent.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen as a user does. */
	static void logIn(LoginActivity login) {
		((TextView) login.findViewById(R.id.nameText)).setText(Jobs.PHONE);
		((TextView) login.findViewById(R.id.passwdText)).setText(Jobs.PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/** A pull down the view from fromY to toY, as a finger does. */
	public static void pull(View view, float fromY, float toY) {
		// Lets 100 ms of main-looper time pass before the gesture starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// All events share one down time; the moves come at down+16 to down+160 ms and the up at
		// down+176 ms, so the gesture looks like a steady drag.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move covers a tenth of the distance: from 100 to 700 the y values run 160, 220,
			// …, 700 while x stays at 100.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Delivers a JPush custom message to the app, with the SDK's action and extra. */
	static void push(JSONObject message) {
		// The message JSON goes in as a string under the SDK's message extra, the way the JPush
		// receiver reads it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				message.toString()));
		// Runs the broadcast receivers and anything they post before the test checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent a shown notification opens. */
	static Intent opens(int id) {
		// Reads the notification by its id from the shadow NotificationManager, so only
		// notifications posted through that manager are found.
		Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		assertTrue("no notification " + id, notification != null);
		// Returns the intent saved inside the notification's PendingIntent, which is what a tap on
		// it would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/**
	 * Depth-first search in child order for the first ImageView that has a click listener; returns
	 * null when the tree has none.
	 */
	static View clickableImage(View view) {
		if (view instanceof ImageView && view.hasOnClickListeners()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickableImage(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void firstStartShowsGuideThenMainTabsWithUpgradeFromServer() throws Exception {
		// Starting the splash with the launcher intent makes it run like a tap on the app icon.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		View guide = splash.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Waits for the upgrade check to set the isUpDateClient preference before going through
		// the guide.
		Jobs.await("upgrade check", () -> PrefsStore.getInstance(app).prefs.getBoolean("isUpDateClient", false));
		// Swiped to the last guide page, which takes a tap to go on.
		((PointViewPager) guide).setCurrentPage(2);
		// Idles one second so the page change and anything it posts are done before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		clickableImage(guide).performClick();
		assertTrue(splash.isFinishing());
		// The main tabs open on tab 0, and the upgrade dialog fetched earlier shows there with
		// version 1.1.0 in its title.
		MainTabActivity main = Jobs.next(splash, MainTabActivity.class);
		assertEquals(0, main.tabFragment.getCurrentTab());
		assertEquals(app.getString(R.string.common_upgrade_title, "1.1.0"), text(ShadowDialog.getLatestDialog(), R.id.title));
	}

	@Test
	public void tabsSwitchAndAccountTabShowsAfterLogin() throws Exception {
		MainTabActivity main = mainTab();
		// tab_layout2 hides the title bar, while tab_layout3 shows it with its own title.
		main.findViewById(R.id.tab_layout2).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.titlebar).getVisibility());
		main.findViewById(R.id.tab_layout3).performClick();
		assertEquals("推荐", text(main, R.id.titleview));
		// When logged out, tab_layout5 leaves the current tab at 2 and opens the login screen
		// instead.
		main.findViewById(R.id.tab_layout5).performClick();
		assertEquals(2, main.tabFragment.getCurrentTab());
		logIn(Jobs.next(main, LoginActivity.class));
		// After login the tabs switch to index 3, the account tab, and its header shows the
		// logged-in phone.
		Jobs.await("account tab", () -> main.tabFragment.getCurrentTab() == 3);
		assertEquals("账户", text(main, R.id.titleview));
		assertEquals(Jobs.PHONE, text(main, R.id.user_telephone));
	}

	@Test
	public void upgradePromptDownloadsApkAndOffersInstall() throws Exception {
		// With FirstLoginClient213 false the splash skips the guide and moves on by itself after
		// about two seconds, which the 2000 ms idle below covers.
		PrefsStore.getInstance(app).prefs.edit().putBoolean("FirstLoginClient213", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Jobs.await("upgrade check", () -> PrefsStore.getInstance(app).prefs.getBoolean("isUpDateClient", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		MainTabActivity main = Jobs.next(splash, MainTabActivity.class);
		// btn_right on the upgrade dialog starts the download, which replaces it as the latest
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertEquals("正在下载云舍1.1.0版本安装包", text(download, R.id.title));
		// The download button text changes to "开始安装" only once the download ends, and the progress
		// text then reads 100%.
		Jobs.await("download", () -> "开始安装".equals(text(download, R.id.btn)));
		assertEquals("100%", text(download, R.id.progressText));
		download.findViewById(R.id.btn).performClick();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points to the downloaded package file, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void receiveOrderOpensPaymentOfOldestUnpaidOrder() throws Exception {
		// A fresh user with two unpaid orders, 1200 made before 800, so the test can check which
		// one the app picks.
		String phone = newUser(server);
		JSONObject first = clerkOrder(server, phone, 1200);
		clerkOrder(server, phone, 800);
		MainTabActivity main = mainTab();
		// The receive-order bar shows on the home tab while the user has unpaid orders.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_receive_order).getVisibility());
		main.findViewById(R.id.btn_receive_order).performClick();
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the first non-null intent is kept in
		// the array and later polls stop asking.
		Jobs.await("payment screen", () -> started[0] != null || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(PayEntranceActivity.class.getName(), started[0].getComponent().getClassName());
		// from=1 marks a payment opened from the receive-order button; the push path in the tests
		// uses 2.
		assertEquals(1, started[0].getIntExtra("from", 0));
		OrderInfo order = (OrderInfo) started[0].getSerializableExtra("order");
		// The order handed over is the first one made, not the newer 800 order.
		assertEquals(first.getString("order_number"), order.orderNumber);
	}

	@Test
	public void discoverListsArticlesReloadsOnPullAndSharesArticle() throws Exception {
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout3).performClick();
		SquareFragment square = (SquareFragment) main.getSupportFragmentManager()
				.findFragmentByTag(SquareFragment.class.getName());
		Jobs.await("articles", () -> square.adapter != null && square.adapter.getCount() >= 2);
		int count = square.adapter.getCount();
		// The adapter is read only after the await, when it holds at least two articles.
		assertEquals("新窝钱包门店支付上线", square.adapter.getBroadcast(0).title);
		// A new article on the server shows after a pull to refresh.
		server.seed.getJSONArray("articles").put(new JSONObject(server.seed.getJSONArray("articles").getJSONObject(2)
				.toString()).put("id", 99).put("title", "新文章"));
		// The article copied from index 2 gets id 99 and a new title, so a refresh must show
		// exactly one more row.
		try {
			PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_list);
			pull(refresh, 100, 700);
			// The pull from 100 to 700 must start a refresh; the await then waits for it to end.
			assertTrue(refresh.isRefreshing());
			Jobs.await("reload", () -> !refresh.isRefreshing());
			assertEquals(count + 1, square.adapter.getCount());
		} finally {
			// Removes the appended article again even when an assertion fails; index count holds
			// it because the adapter had exactly the seeded articles before the pull.
			server.seed.getJSONArray("articles").remove(count);
		}
		ListView list = (ListView) ((PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Item position 1 opens the article page /square/1.html on the test server.
		list.performItemClick(null, 1, 1);
		SquareWebActivity page = Jobs.next(main, SquareWebActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals(server.base() + "/square/1.html", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.btn_share).performClick();
		// Choosing the friends target in the share dialog ends in a toast, whose text is checked
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.friends).performClick();
		Jobs.await("share answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("\u60A8\u8FD8\u6CA1\u6709\u5B89\u88C5\u5FAE\u4FE1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountTabShowsServerFiguresAndOpensEachEntry() throws Exception {
		// Jobs.login runs before the tabs are built, so the account tab opens straight away
		// instead of the login screen.
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout5).performClick();
		JSONObject stat = (JSONObject) Jobs.ledger(server, "stat", Jobs.PHONE);
		// The expected text is built from the ledger's own figures, e.g. an income of 12.5 gives
		// "昨日收益：￥12.50".
		String income = String.format("昨日收益：￥%.2f", stat.getDouble("income"));
		Jobs.await("figures", () -> income.equals(text(main, R.id.wallet_note)));
		assertEquals(String.format("可用￥%.2f\n待领取￥%.2f", stat.getDouble("picked_money"), stat.getDouble("un_picked_money")),
				text(main, R.id.moneyInfo));
		int[] entries = {R.id.pay_history_layout, R.id.wallet_layout, R.id.couponLayout, R.id.myimm_layout, R.id.set_layout};
		Class<?>[] screens = {PayHistoryActivity.class, SetMyJiajuActivity.class, CouponActivity.class,
				SetMyImmActivity.class, SetInfoActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Each click is checked against the next started intent, which removes it, so every
			// entry must start exactly one screen.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == CouponActivity.class) {
				// Coupons opened from the account tab get fromWhere=2.
				assertEquals(2, started.getIntExtra("fromWhere", 0));
			}
		}
	}

	@Test
	public void pushNoticeIsStoredAndShownAndBusinessOrderIsFetched() throws Exception {
		String phone = newUser(server);
		String url = server.base() + "/square/2.html";
		// A type 3 notice is saved to the message table, shown as notification 10001 that opens a
		// web page with its url, and starts PushService.
		push(new JSONObject().put("type", 3).put("title", "新活动").put("content", "门店补贴加码").put("action", "").put("url", url));
		assertEquals("新活动", ParityDatabase.getInstance(app).getMsgInfos().get(0).title);
		Intent notice = opens(10001);
		assertEquals(SimpleWebActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(url, ((WebViewData) notice.getSerializableExtra("webItem")).url);
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		JSONObject order = clerkOrder(server, phone, 2600);
		// A type 7 push only starts BusinessOrderService; the service is then run by hand, since
		// Robolectric does not run started services by itself.
		push(new JSONObject().put("type", 7).put("title", "").put("content", "").put("action", ""));
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(BusinessOrderService.class.getName(), fetch.getComponent().getClassName());
		Robolectric.buildService(BusinessOrderService.class, fetch).create().startCommand(0, 1);
		// The service posts notification 7 only after it has fetched the order, so the test waits
		// for it.
		Jobs.await("business order notice", () -> shadowOf((NotificationManager) app.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(7) != null);
		Intent pay = opens(7);
		assertEquals(PayEntranceActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("from", 0));
		// Here the order is passed as its order number string with from=2, unlike the
		// receive-order path, which passes an OrderInfo with from=1.
		assertEquals(order.getString("order_number"), pay.getStringExtra("order"));
	}

	@Test
	public void inboxListsNoticesOpensOneAndDeletesOne() throws Exception {
		newUser(server);
		for (int i = 1; i <= 2; i++) {
			push(new JSONObject().put("type", 3).put("title", "通知" + i).put("content", "内容" + i).put("action", "")
					.put("url", server.base() + "/square/" + i + ".html"));
			// Moves the clock forward 2 ms between the two notices so they are stored with
			// different times.
			SystemClock.sleep(2);
		}
		NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
				new Intent(app, NotificationActivity.class)).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.listView_bank);
		// Both stored notices are listed, and the empty view stays hidden.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, inbox.findViewById(R.id.loading_no_message).getVisibility());
		// Row 0 is the later notice, so it opens /square/2.html: the inbox lists newest first.
		list.performItemClick(null, 0, 0);
		SimpleWebActivity page = Jobs.next(inbox, SimpleWebActivity.class);
		assertEquals(server.base() + "/square/2.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// A long click on row 1, the older notice, opens a popup whose delete button removes it
		// from the list and from the database.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_del_order).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, ParityDatabase.getInstance(app).getMsgInfos().size());
		assertEquals("通知2", ParityDatabase.getInstance(app).getMsgInfos().get(0).title);
	}

	@Test
	public void browserLoadsPageRefreshesOnPullAndHandsDownloadToBrowser() throws Exception {
		String url = server.base() + "/square/1.html";
		BraviLiaWebViewActivity browser = Robolectric.buildActivity(BraviLiaWebViewActivity.class,
				new Intent(app, BraviLiaWebViewActivity.class).putExtra("Url", url)).setup().get();
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) browser.findViewById(R.id.pull_refresh_webview);
		WebView web = (WebView) refresh.getRefreshableView();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		pull(refresh, 100, 700);
		// The pull reloads the WebView once, and progress reaching 100 ends the refresh state.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(refresh.isRefreshing());
		// A link the page serves as a file: the WebView hands it to the download listener.
		String apk = server.base() + "/download/qianbao-1.1.0.apk";
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(apk));
		ResolveInfo browserApp = new ResolveInfo();
		browserApp.activityInfo = new android.content.pm.ActivityInfo();
		browserApp.activityInfo.packageName = "com.example.browser";
		browserApp.activityInfo.name = "Browser";
		// Registers an activity that handles ACTION_VIEW for the download URL, so the app finds an
		// app to hand the download to.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browserApp);
		shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/octet-stream", 100);
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The download is handed on as an ACTION_VIEW intent for the same URL.
		assertEquals(apk, started.getDataString());
	}

	@Test
	public void crashHandlerOfReleaseBuildLogsCauseStopsPushAndExits() throws Exception {
		MainTabActivity main = mainTab();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// debugEnabled is set only around the crash call and reset in finally, so logging stays
		// off for other tests even if the call throws.
		AppLog.debugEnabled = true;
		try {
			handler.uncaughtException(Thread.currentThread(), new RuntimeException("崩溃", new IllegalStateException("根因")));
		} finally {
			AppLog.debugEnabled = false;
		}
		// The first line logged under AppLog.tag includes the root cause, not only the outer
		// exception.
		assertTrue(ShadowLog.getLogsForTag(AppLog.tag).get(0).msg.contains("IllegalStateException: 根因"));
		Intent stop = null;
		// Drains every started service and keeps the last one, which must be the push stop
		// request.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			stop = started;
		}
		assertEquals(PushHelper.ACTION_STOP, stop.getAction());
		assertTrue(main.isFinishing());
		// The handler also finishes the open activity and kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
