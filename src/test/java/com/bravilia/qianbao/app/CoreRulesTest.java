/*
 * Robolectric tests for the rules, branches and error paths under the jobs in CoreJobsTest: splash
 * timing and routing, login resuming a home action, badges, recreation, double back, receive-order
 * failures, location checks, discover failures, push filtering and the browser's hand-offs. Each
 * test gets the ApiServer from Jobs.start in setUp. It reuses CoreJobsTest's static helpers for
 * users, orders, the main tabs, pushes and notifications. Several tests move the main looper clock
 * by a set time to check when something happens, not only that it does.
 */
package com.bravilia.qianbao.app;

import static com.bravilia.qianbao.Jobs.toast;
import static com.bravilia.qianbao.app.CoreJobsTest.clerkOrder;
import static com.bravilia.qianbao.app.CoreJobsTest.mainTab;
import static com.bravilia.qianbao.app.CoreJobsTest.newUser;
import static com.bravilia.qianbao.app.CoreJobsTest.opens;
import static com.bravilia.qianbao.app.CoreJobsTest.push;
import static com.bravilia.qianbao.app.CoreJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import apiserver.ApiServer;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.SplashActivity;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.chatparity.GoodsCommentActivity;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.login.LoginActivity;
import com.bravilia.qianbao.app.notification.NotificationActivity;
import com.bravilia.qianbao.app.pay.PayEntranceActivity;
import com.bravilia.qianbao.app.pay.PayHistoryActivity;
import com.bravilia.qianbao.app.setting.SetHouseTypeActvity;
import com.bravilia.qianbao.app.webview.BraviLiaWebViewActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.parser.MessageListParser;
import com.bravilia.qianbao.push.BusinessOrderService;
import com.bravilia.qianbao.push.MyReceiver;
import com.bravilia.qianbao.push.PushService;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The rules, branches and error paths that the start, tab, home, discover, push, inbox and browser jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Jobs.start();
	}

	@Test
	public void laterStartWaitsThenSendsLoggedInUserWithoutHouseTypeToSetup() throws Exception {
		// Without the guide the splash waits: nothing starts at 1900 ms and the next screen starts
		// at 2000 ms.
		PrefsStore.getInstance(app).prefs.edit().putBoolean("FirstLoginClient213", false).commit();
		// Logs in as the account that has no house type, so the splash sends it to house-type
		// setup instead of the main tabs.
		Jobs.login("13900139000", "654321");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.viewpager).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Jobs.next(splash, SetHouseTypeActvity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginAskedByHomeHistoryResumesItAfterLogin() throws Exception {
		MainTabActivity main = mainTab();
		main.findViewById(R.id.history).performClick();
		CoreJobsTest.logIn(Jobs.next(main, LoginActivity.class));
		// Once: MainTabActivity, the listener while the tabs live, resumes status 9.
		int[] history = new int[1];
		// Drains all started activities and counts PayHistoryActivity launches; it is called again
		// after idling so a second, later launch would show up in the count.
		Callable<Boolean> opened = () -> {
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
				history[0] += started.getComponent().getClassName().equals(PayHistoryActivity.class.getName()) ? 1 : 0;
			}
			return history[0] > 0;
		};
		Jobs.await("history after login", opened);
		shadowOf(Looper.getMainLooper()).idle();
		opened.call();
		// Exactly one history screen opens after login, even though the login result can reach
		// more than one listener.
		assertEquals(1, history[0]);
	}

	@Test
	public void unreadGoodsBadgeFollowsUnreadEvent() throws Exception {
		newUser(server);
		MainTabActivity main = mainTab();
		assertEquals(View.GONE, main.findViewById(R.id.tab2_tips).getVisibility());
		ParityDatabase.getInstance(app).saveGoods(new ParityInfo());
		ParityDatabase.getInstance(app).saveGoods(new ParityInfo());
		// The badge shows "2", the number of goods saved above, not the 12 carried by the event.
		UnreadManager.getInstance().notifyUnreadChanged(12);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab2_tips).getVisibility());
		assertEquals("2", text(main, R.id.tab2_tips));
	}

	@Test
	public void homeTabShowsAgainWhenTheScreenIsRecreated() throws Exception {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		// After recreate the home tab's history button is on screen again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().findViewById(R.id.history).isShown());
	}

	@Test
	public void backOnceWarnsAndBackTwiceExits() throws Exception {
		MainTabActivity main = mainTab();
		for (int press = 1; press <= 2; press++) {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
			// The first back press only warns with a toast; the second shows no toast and finishes
			// the activity.
			assertEquals(press == 1 ? "再按一次退出程序" : null, toast());
			assertEquals(press == 2, main.isFinishing());
		}
	}

	@Test
	public void receiveOrderWithNoOrderOrLostSessionShowsTheMessage() throws Exception {
		newUser(server);
		MainTabActivity main = mainTab();
		main.findViewById(R.id.btn_receive_order).performClick();
		Jobs.await("no order", () -> "没有待付款订单".equals(toast()));
		// With the session cleared, the same button ends in the "请先登录" toast and starts nothing.
		HttpClient.clearSession();
		main.findViewById(R.id.btn_receive_order).performClick();
		Jobs.await("server failure", () -> "请先登录".equals(toast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void homeEntriesOpenTheirScreensAndNearbyShopsNeedLocation() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = mainTab();
		// buttons[i] must open screens[i]; both arrays keep the same order.
		int[] buttons = {R.id.history, R.id.btn_bravilia, R.id.btn_shop, R.id.btn_jiajubao};
		Class<?>[] screens = {PayHistoryActivity.class, BraviliaWalletIntroActivity.class, ShopPayIntroActivity.class,
				JiajubaoIntroActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// With both GPS and network providers off, the nearby-brands entry shows a dialog with a
		// settings view and starts nothing.
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		main.findViewById(R.id.cooperation_brand).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.settings) != null);
		// Turning on GPS alone is enough for the entry to open NearBrandActivity.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main.findViewById(R.id.cooperation_brand).performClick();
		assertEquals(NearBrandActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void discoverFailureOffersRetryThatLoadsTheList() throws Exception {
		Jobs.offline();
		MainTabActivity main;
		try {
			main = mainTab();
			main.findViewById(R.id.tab_layout3).performClick();
			Jobs.await("failure view", () -> main.findViewById(R.id.loadingView_Btn).getVisibility() == View.VISIBLE);
		} finally {
			// Points the api.base property back at the test server even if the await fails, so the
			// retry below can reach it.
			System.setProperty("api.base", server.base());
		}
		main.findViewById(R.id.loadingView_Btn).performClick();
		// Idles two seconds after the retry click before waiting for the loading view to hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Jobs.await("list", () -> main.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_list);
		// The list adapter holds one more row than the seeded articles.
		assertEquals(server.seed.getJSONArray("articles").length() + 1,
				((android.widget.ListView) refresh.getRefreshableView()).getAdapter().getCount());
	}

	@Test
	public void discoverFirstAnswerWithAnErrorCodeOffersRetry() throws Exception {
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout3).performClick();
		SquareFragment square = (SquareFragment) main.getSupportFragmentManager()
				.findFragmentByTag(SquareFragment.class.getName());
		// Feeds a parsed answer with an error code straight into onSuccessful, so an answer marked
		// success that carries error_code 1001 still shows the retry button.
		square.onSuccessful(new MessageListParser().parseInBackground(
				"{\"result\":\"success\",\"error_code\":1001,\"error_msg\":\"系统繁忙\",\"data\":\"\"}"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.loadingView_Btn).getVisibility());
	}

	@Test
	public void pushIsIgnoredLoggedOutAndTypesFiveAndTenAndParityNoticeDoTheirPart() throws Exception {
		// While logged out, a push starts no service.
		push(new JSONObject().put("type", 5).put("title", "t").put("content", "c").put("action", ""));
		assertNull(shadowOf(app).getNextStartedService());
		newUser(server);
		push(new JSONObject().put("type", 5).put("title", "t").put("content", "c").put("action", ""));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A type 10 push with goods, session and sender in extra posts notification 10, which
		// opens the goods comment screen with goodsId and fromPhone taken from extra.
		push(new JSONObject().put("type", 10).put("title", "新评论").put("content", "店员回复了您").put("action", "")
				.put("extra", new JSONObject().put("goods_id", 31).put("session_id", 7).put("from_phone", "13700137001")));
		Intent comment = opens(10);
		assertEquals(GoodsCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(31, comment.getIntExtra("goodsId", 0));
		assertEquals("13700137001", comment.getStringExtra("fromPhone"));
		// The parity broadcast is limited to the app's package; it posts notification 5, which
		// opens the main tabs at tabIndex 1.
		app.sendBroadcast(new Intent(MyReceiver.ACTION_NOTIFY_PARITY).setPackage(app.getPackageName())
				.putExtra(MyReceiver.TITLE, "新窝比价").putExtra(MyReceiver.CONTENT, "您收到1条新的商品报价"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent parity = opens(5);
		assertEquals(MainTabActivity.class.getName(), parity.getComponent().getClassName());
		assertEquals(1, parity.getIntExtra("tabIndex", 0));
	}

	@Test
	public void pushWithoutActionStillShowsItsNotice() throws Exception {
		newUser(server);
		// This push has no action key, yet it still posts notification 10 with its goodsId.
		push(new JSONObject().put("type", 10).put("title", "新评论").put("content", "店员回复了您")
				.put("extra", new JSONObject().put("goods_id", 32).put("session_id", 8).put("from_phone", "13700137001")));
		assertEquals(32, opens(10).getIntExtra("goodsId", 0));
	}

	@Test
	public void businessOrderOpensPaymentAtOnceWhenHomeTabIsOnTop() throws Exception {
		String phone = newUser(server);
		JSONObject order = clerkOrder(server, phone, 900);
		MainTabActivity main = mainTab();
		// The service is run by hand while the main tabs are in front, so payment opens at once
		// with from=2 and the order number.
		Robolectric.buildService(BusinessOrderService.class, new Intent(app, BusinessOrderService.class)).create()
				.startCommand(0, 1);
		Intent[] started = new Intent[1];
		Jobs.await("payment screen", () -> started[0] != null || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(PayEntranceActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(2, started[0].getIntExtra("from", 0));
		assertEquals(order.getString("order_number"), started[0].getStringExtra("order"));
	}

	@Test
	public void emptyInboxShowsItsEmptyView() throws Exception {
		newUser(server);
		NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
				new Intent(app, NotificationActivity.class)).setup().get();
		// With no stored messages the empty view shows, under the title "通知".
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.loading_no_message).getVisibility());
		assertEquals("通知", text(inbox, R.id.titleview));
	}

	@Test
	public void browserDownloadWithoutBrowserShowsTheMessage() throws Exception {
		BraviLiaWebViewActivity browser = Robolectric.buildActivity(BraviLiaWebViewActivity.class,
				new Intent(app, BraviLiaWebViewActivity.class).putExtra("Url", server.base() + "/square/2.html")).setup().get();
		WebView web = (WebView) ((PullToRefreshBase<?>) browser.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		// No activity is registered for the URL here, so the download ends in a toast and no
		// intent is started.
		shadowOf(web).getDownloadListener().onDownloadStart(server.base() + "/download/qianbao-1.1.0.apk", "", "",
				"application/octet-stream", 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的手机未安装任何浏览器应用，无法完成下载", toast());
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	@Test
	public void browserHandsOtherSchemesOnlyToBrowsableApps() throws Exception {
		BraviLiaWebViewActivity browser = Robolectric.buildActivity(BraviLiaWebViewActivity.class,
				new Intent(app, BraviLiaWebViewActivity.class).putExtra("Url", server.base() + "/square/1.html")).setup().get();
		WebView web = (WebView) ((PullToRefreshBase<?>) browser.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		// A tel: request is handed out as an intent with the same data and the BROWSABLE category,
		// so only apps that accept links from a browser can take it.
		shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "tel:4008001234");
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals("tel:4008001234", started.getDataString());
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
	}
}
