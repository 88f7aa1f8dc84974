/*
 * Drives the price-compare jobs from end to end under Robolectric, clicking rows and buttons the
 * way a user would and checking the intents, toasts, lists and server records that follow. Most
 * tests log in, open the main tabs on the price-compare tab, and move from screen to screen by
 * taking each started activity in the order it was started. The static helpers find list rows by
 * their text, create a request of the user's own on the server and in the local database, and run
 * PushService the way the app runs it to fetch offers and messages. Lists fill asynchronously, so
 * tests wait with Jobs.await before they read them. ChatRulesTest reuses these helpers and this
 * setUp.
 */
package com.bravilia.qianbao.app.chatparity;

import static com.bravilia.qianbao.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ChatEndpoints;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ReleaseAskActivity;
import com.bravilia.qianbao.app.interact.SelectGoodsActivity;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.push.MyReceiver;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.push.PushService;
import com.bravilia.qianbao.widget.VerticalViewPager;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** One test a job: the price-compare tab, requests, offers, chats, comments (J36-J44) and the mail polling (J07). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test here and, through its setUp, before every test of ChatRulesTest
		// too, so each test starts from the same state.
		Jobs.start();
	}

	/** The texts of a view and its children, each followed by "|". */
	static String texts(View view) {
		// The "|" after each text lets a test match a whole text, as "13800138000|" does, or match
		// the first text of a row with startsWith("2|"). For example, a row holding TextViews "2"
		// and "软床" gives "2|软床|".
		StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		// The instanceof check in the condition also guards the casts, so a plain View adds only
		// its own text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	static String text(Activity activity, int id) {
		// Throws if the id is missing or is not a TextView, which fails the test at that point.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The row of a list (its adapter's own view) that shows the text, or null. */
	static View row(ListView list, String text) {
		// Rows are built fresh from the adapter with no convertView, not taken from the list's
		// laid-out children, so rows that are off screen or not yet drawn are found too. A list
		// with no adapter gives null.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			// The first row that contains the text wins, and contains also matches inside longer
			// texts, so a short search text can hit an earlier row.
			if (view != null && texts(view).contains(text)) {
				return view;
			}
		}
		return null;
	}

	static String started(Activity activity) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// activity in start order. It throws if nothing was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
	/** The main tabs of a logged-in user, on the price-compare tab. */
	static MainTabActivity priceTab() throws Exception {
		// The user logs in before the tabs are built, so they come up logged in.
		// chatAsksForLoginAndOpensAfterIt builds them without this step.
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// tab_layout2 switches to the price-compare tab, whose list the tests then find as
		// listView1.
		main.findViewById(R.id.tab_layout2).performClick();
		return main;
	}

	/** A price request of the user's own, asked and kept as CreateAskActivity does; its session id. */
	static int mine(Activity activity, String category, String goods) throws Exception {
		RequestParams params = new RequestParams();
		params.put("content", "要现货");
		params.put("goods", goods);
		params.put("category", category);
		AskRecord mine = new AskRecord();
		// The session is created by calling the endpoint directly instead of through the screen.
		// The parser's data is cast to AskInfo to read the session id the server gave.
		mine.sessionId = ((AskInfo) Jobs.call(ApiUrls.customerCreateSessionV2Url, params, new CreateAskParser(null)).data).sessionId;
		mine.goodsName = goods;
		mine.category = category;
		mine.createTime = System.currentTimeMillis();
		// The tab builds its "mine" rows from this local record, which is why it must be saved as
		// well as created on the server.
		ParityDatabase.getInstance(activity).saveParity(mine);
		// pushServicePollingFetchesNewOffersIntoMyRequests reads the new row right after this call
		// without waiting, so the tab must show it once this notification has run.
		UnreadManager.getInstance().notifyUnreadChanged(10);
		return mine.sessionId;
	}

	/** Runs PushService as the app starts it: the start from the main tabs, else the keep-alive alarm it armed. */
	static void poll() {
		Application app = RuntimeEnvironment.getApplication();
		// The first poll in a test takes the start the main tabs made. getNextStartedService
		// removes that start, so a later poll finds none and falls back to the alarm.
		Intent start = shadowOf(app).getNextStartedService();
		if (start == null) {
			// The alarm's PendingIntent still holds the intent it was made with. If neither a
			// started service nor an alarm exists, this throws.
			start = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation)
					.getSavedIntent();
		}
		// Either path must lead to PushService; anything else fails here instead of running the
		// wrong component.
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1 and runs a single poll.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
	}

	/** From the price-compare tab through everyone's requests to the offers of one request. */
	static ChatListActivity offers(MainTabActivity main, int session) throws Exception {
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		// The entry row comes from the server, so the helper waits for it before clicking.
		Jobs.await("everyone's requests", () -> row(tab, "大家的比价") != null);
		row(tab, "大家的比价").performClick();
		ParityAllActivity all = Jobs.next(main, ParityAllActivity.class);
		final ListView requests = refreshable(all);
		// The request is found by its session id. position boxes the int, so it compares only
		// against sessionId and never against a goods name.
		Jobs.await("requests", () -> position(requests, session) >= 0);
		// The click needs no row view. The position is looked up again because the list may have
		// changed while the test waited.
		requests.performItemClick(null, position(requests, session), 0);
		return Jobs.next(all, ChatListActivity.class);
	}

	static ListView refreshable(Activity activity) {
		// The pull-to-refresh wrapper holds the real ListView, whose items the tests read.
		return (ListView) ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The position of the list's request of a goods (or a session id), or -1. */
	static int position(ListView list, Object goods) {
		// getCount and getItemAtPosition include rows that are not AskRecord items; those rows are
		// skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// For example, position(requests, 1) gives Integer 1, which never equals a String
			// goodsName but does equal a sessionId of 1 once that is boxed. A String goods name
			// can match only goodsName.
			if (item instanceof AskRecord && (goods.equals(((AskRecord) item).goodsName) || goods.equals(((AskRecord) item).sessionId))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void priceCompareTabListsEveryonesMineChatsAndHelp() throws Exception {
		MainTabActivity main = priceTab();
		int mine = mine(main, "瓷砖", "仿古砖");
		ParityInfo said = new ParityInfo();
		// setQuestion is given the clerk's phone number, as it is in
		// myRequestsChatTabMyChatsAndTheRequestInfoList.
		said.setQuestion("13700137004");
		said.setSellerName("周店员");
		said.setTitle("明天可以送货");
		said.setVisible(true);
		ParityDatabase.getInstance(main).saveChatMsg(said);
		UnreadManager.getInstance().notifyUnreadChanged(11);
		final ListView list = (ListView) main.findViewById(R.id.listView1);
		// This row is one of everyone's requests, which comes from the server. Once it shows, the
		// other rows checked below are present as well.
		Jobs.await("everyone's requests", () -> row(list, "发布了一个比价") != null);

		row(list, "大家的比价").performClick();
		assertEquals(ParityAllActivity.class.getName(), started(main));
		row(list, "仿古砖").performClick();
		Intent offers = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatListActivity.class.getName(), offers.getComponent().getClassName());
		// The offers screen receives the session id and category of the row that was clicked.
		assertEquals(mine, offers.getIntExtra("session_id", 0));
		assertEquals("瓷砖", offers.getStringExtra("cotegory"));
		// The chats row shows the latest message as the seller name, a full-width colon and the
		// title.
		row(list, "周店员：明天可以送货").performClick();
		assertEquals(ChatPrivateListActivity.class.getName(), started(main));
		row(list, "如何使用新窝比价").performClick();
		assertEquals(ParityIntroduceActivity.class.getName(), started(main));
		row(list, "发布比价").performClick();
		assertEquals(CreateAskActivity.class.getName(), started(main));
	}

	@Test
	public void publishPriceRequestWithCategoryPicker() throws Exception {
		MainTabActivity main = priceTab();
		final ListView list = (ListView) main.findViewById(R.id.listView1);
		row(list, "发布比价").performClick();
		final CreateAskActivity ask = Jobs.next(main, CreateAskActivity.class);
		ask.findViewById(R.id.btn_select_goods).performClick();
		Intent pick = shadowOf(ask).getNextStartedActivity();
		// The picker is built from the intent the ask screen started, so it gets the same extras a
		// real launch would give it.
		SelectCategoryActivity picker = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
		final ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.listView1);
		Jobs.await("categories", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
		// This is the first child of the third group. It holds two goods names and two empty
		// texts.
		View goods = groups.getExpandableListAdapter().getChildView(2, 0, true, null, groups);
		assertEquals("抛光砖|仿古砖|||", texts(goods));
		// tv_goods2 is the second goods in the row, 仿古砖, and picking it finishes the picker.
		goods.findViewById(R.id.tv_goods2).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not pass the picker's result to a separately built activity, so the
		// test hands it over by hand.
		shadowOf(ask).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		final ViewGroup tags = (ViewGroup) ask.findViewById(R.id.auto_feed_ayout);
		// The tags for the picked goods load asynchronously. The second tag is picked.
		Jobs.await("tags", () -> tags.getChildCount() == 2);
		tags.getChildAt(1).performClick();
		((EditText) ask.findViewById(R.id.edt_desc)).append("客厅用");
		assertEquals("还可以输入74字", text(ask, R.id.tv_edt_length));
		ask.findViewById(R.id.btn_create).performClick();
		Jobs.await("published", () -> ask.isFinishing());
		assertEquals("发布成功", toast());
		Intent offers = shadowOf(ask).getNextStartedActivity();
		assertEquals(ChatListActivity.class.getName(), offers.getComponent().getClassName());
		// The desc extra joins the picked tag and the typed text with a single space.
		assertEquals("哑光 客厅用", offers.getStringExtra("desc"));
		assertEquals(1, offers.getIntExtra("sendNum", 0));
		// The tab shows the new request without being reopened.
		Jobs.await("my request in the tab", () -> row(list, "仿古砖") != null);
	}

	@Test
	public void pushServicePollingFetchesNewOffersIntoMyRequests() throws Exception {
		MainTabActivity main = priceTab();
		int mine = mine(main, "床", "软床");
		final ListView list = (ListView) main.findViewById(R.id.listView1);
		// Before any poll, the row of a fresh request shows no reply.
		assertTrue(texts(row(list, "软床")).contains("暂无回复"));
		poll();
		// The row's first text becomes the number of offers fetched, 2.
		Jobs.await("offers fetched", () -> texts(row(list, "软床")).startsWith("2|"));
		assertTrue(texts(row(list, "软床")).contains("10.00折|"));
		assertEquals(2, ParityDatabase.getInstance(main).countGoodsByParity(mine));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked; it is the parity notice, and its text states the
		// count.
		assertEquals(MyReceiver.ACTION_NOTIFY_PARITY, broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals("您收到2条新的商品报价", broadcasts.get(broadcasts.size() - 1).getStringExtra(MyReceiver.CONTENT));
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// After a poll, the keep-alive alarm is armed again. Later calls to poll() rely on this
		// alarm.
		assertEquals(PushHelper.ACTION_KEEPALIVE,
				shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
	}

	@Test
	public void offersOfARequestShowClerkCallChatCommentsAndImages() throws Exception {
		// Session 1 is a request on the server, not one the user made, so the title is "大家的比价".
		// Reached from the user's own request, the title is "我的比价" instead.
		ChatListActivity offers = offers(priceTab(), 1);
		final ListView list = refreshable(offers);
		Jobs.await("offers", () -> row(list, "刘店员") != null && row(list, "陈店员") != null);
		assertEquals("大家的比价", text(offers, R.id.titleview));
		assertTrue(row(list, "已发布给2店员") != null);
		View liu = row(list, "刘店员");
		// The row texts come in order: rate, price, original price, clerk and shop, then
		// description.
		assertTrue(texts(liu).contains("8.50折|￥4420.00|￥5200.00|店员：刘店员 安居家具二店|北美白橡木1.8米实木床，送两个床头柜|"));
		assertTrue(texts(liu).endsWith("评论 2|"));

		liu.findViewById(R.id.tv_shop_name).performClick();
		// Opening the shop takes a step that finishes later, so the test waits for the start
		// before taking it.
		Jobs.await("clerk's shop", () -> shadowOf(offers).peekNextStartedActivity() != null);
		assertEquals("2", Jobs.next(offers, ShopInfoActivity.class).getIntent().getStringExtra("shop_id"));
		liu.findViewById(R.id.image4).performClick();
		Intent images = shadowOf(offers).getNextStartedActivity();
		assertEquals(ShowImagesActivity.class.getName(), images.getComponent().getClassName());
		// image4 is the fourth picture and curIndex counts from zero, so it is 3.
		assertEquals(3, images.getIntExtra("curIndex", 0));
		// The goods info handed on reports 1001, the same number the call record below carries as
		// goods_id.
		assertEquals(1001, ((ParityInfo) images.getSerializableExtra("goodsInfo")).getStatus());

		liu.findViewById(R.id.btn_call_sales).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认呼叫店员？"));
		// btn_right confirms the call dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals("电话转接中，稍后接通，您的电话不会透露给店员", toast());
		// The call request reaches the server asynchronously, so the test waits until the
		// clerk-call record holds this goods.
		Jobs.await("call transfer kept", () -> ChatEndpoints.calls(Jobs.PHONE).toString().contains("\"goods_id\":\"1001\""));
		liu.findViewById(R.id.btn_chat).performClick();
		assertEquals("刘店员", text(Jobs.next(offers, ChatMsgActivity.class), R.id.titleview));
		liu.findViewById(R.id.btn_reviews).performClick();
		// Comments opened from an offers list are marked with isChatList.
		assertTrue(shadowOf(offers).getNextStartedActivity().getBooleanExtra("isChatList", false));
	}

	@Test
	public void chatSendsTextAndPictureAndClerkAnswersArriveByMail() throws Exception {
		MainTabActivity main = priceTab();
		mine(main, "床", "实木床");
		poll();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		// Any row holding the offers' price text shows the poll has arrived.
		Jobs.await("offers fetched", () -> row(tab, "元") != null);
		row(tab, "实木床").performClick();
		ChatListActivity offers = Jobs.next(main, ChatListActivity.class);
		assertEquals("我的比价", text(offers, R.id.titleview));
		row(refreshable(offers), "刘店员").findViewById(R.id.btn_chat).performClick();
		final ChatMsgActivity chat = Jobs.next(offers, ChatMsgActivity.class);
		final ListView messages = (ListView) chat.findViewById(R.id.listView);
		// The server's count before sending is the base for the indexes checked below.
		final int before = ChatEndpoints.messages(Jobs.PHONE, "13700137002").size();
		((EditText) chat.findViewById(R.id.editText1)).setText("周末能送货吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// The sent text shows in the list at once, without waiting for the server.
		assertTrue(texts(messages.getAdapter().getView(0, null, messages)).contains("周末能送货吗|"));
		chat.findViewById(R.id.layout1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real image is written where the camera would save it, because the chat reads the file
		// at that Uri.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo.getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Jobs.await("picture sent", () -> messages.getCount() == 2);
		((EditText) chat.findViewById(R.id.editText1)).setText("店在哪里");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Each of the three sends leaves two records on the server, with the sent one first, so
		// they sit at before, before + 2 and before + 4.
		Jobs.await("kept by the server", () -> ChatEndpoints.messages(Jobs.PHONE, "13700137002").size() == before + 6);
		List<JSONObject> kept = ChatEndpoints.messages(Jobs.PHONE, "13700137002");
		assertEquals("周末能送货吗", kept.get(before).getString("content"));
		assertTrue(kept.get(before + 2).getString("image").endsWith(".jpg") && kept.get(before + 4).getString("content").equals("店在哪里"));
		chat.findViewById(R.id.layout2).performClick();
		// layout2 dials the clerk's phone directly.
		assertEquals("tel:13700137002", shadowOf(chat).getNextStartedActivity().getDataString());
		chat.findViewById(R.id.information).performClick();
		Jobs.await("clerk's shop", () -> shadowOf(chat).peekNextStartedActivity() != null);
		assertEquals("2", Jobs.next(chat, ShopInfoActivity.class).getIntent().getStringExtra("shop_id"));

		// This is the second poll in the test; it runs from the keep-alive alarm the first one
		// armed.
		poll();
		// The three sent messages are followed by three answers: a text, a goods card and a place.
		Jobs.await("answers", () -> messages.getCount() == 6);
		assertTrue(texts(messages.getAdapter().getView(3, null, messages)).contains("您好，这款实木床店里有现货样品，周末可以来看看"));
		assertTrue(texts(messages.getAdapter().getView(4, null, messages)).contains("8.50折 北美白橡木1.8米实木床，送两个床头柜"));
		assertTrue(texts(messages.getAdapter().getView(5, null, messages)).contains("安居家具二店 南京路88号"));
	}

	@Test
	public void goodsCommentsListAndPostingOneAddsIt() throws Exception {
		ChatListActivity offers = offers(priceTab(), 1);
		final ListView list = refreshable(offers);
		Jobs.await("offers", () -> row(list, "陈店员") != null);
		row(list, "陈店员").findViewById(R.id.btn_reviews).performClick();
		Intent opened = shadowOf(offers).getNextStartedActivity();
		GoodsCommentActivity goods = Robolectric.buildActivity(GoodsCommentActivity.class, opened).setup().get();
		final ListView comments = (ListView) goods.findViewById(R.id.list_comments);
		// The count of 3 includes the shop line that texts(comments) finds below.
		Jobs.await("comments", () -> comments.getCount() == 3);
		assertTrue(texts(comments).contains("店员：陈店员 美林床品专卖"));
		// The trailing "|" makes the phone number match only as a whole text.
		assertTrue(row(comments, "13800138000|") != null && row(comments, "环保漆有检测报告吗？") != null);

		// btn_ask opens the comment box before typing.
		goods.findViewById(R.id.btn_ask).performClick();
		((EditText) goods.findViewById(R.id.edt_comment)).setText("能送货上楼吗");
		goods.findViewById(R.id.btn_send_comment).performClick();
		Jobs.await("posted", () -> comments.getCount() == 4);
		assertEquals("发布成功", toast());
		// The new comment is added at the end, position 3.
		assertTrue(texts(comments.getAdapter().getView(3, null, comments)).contains("能送货上楼吗"));
		// Opened again, the list comes from the server, which kept the comment.
		final ListView kept = (ListView) Robolectric.buildActivity(GoodsCommentActivity.class, opened).setup().get()
				.findViewById(R.id.list_comments);
		Jobs.await("comments again", () -> kept.getCount() == 4);
		// The kept comment is listed under the poster's phone number.
		assertTrue(texts(kept.getAdapter().getView(3, null, kept)).contains(Jobs.PHONE + "|"));
	}

	@Test
	public void everyonesRequestsByCategoryAndTheComparisonsOfOneGoods() throws Exception {
		MainTabActivity main = priceTab();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		Jobs.await("everyone's requests", () -> row(tab, "大家的比价") != null);
		row(tab, "大家的比价").performClick();
		ParityAllActivity all = Jobs.next(main, ParityAllActivity.class);
		final ListView requests = refreshable(all);
		Jobs.await("requests", () -> position(requests, "布艺沙发") >= 0);
		all.findViewById(R.id.btn_category).performClick();
		final ListView select = (ListView) all.findViewById(R.id.lv_select);
		Jobs.await("categories", () -> row(select, "床") != null);
		// The first list click picks the category, and the same list then offers its goods, so the
		// next click picks 软床.
		row(select, "床").performClick();
		assertEquals("床", text(all, R.id.tv_category));
		row(select, "软床").performClick();
		Jobs.await("filtered", () -> position(requests, "布艺沙发") < 0);
		for (int i = 0; i < requests.getCount(); i++) {
			// Items that are not requests come back null and are allowed; every real item must be
			// 软床.
			assertTrue(requests.getItemAtPosition(i) == null || "软床".equals(((AskRecord) requests.getItemAtPosition(i)).goodsName));
		}
		assertTrue(row(requests, "共收到店员推荐的2个商品") != null && row(requests, "共收到店员推荐的0个商品") != null);

		CategoryInfo beds = new CategoryInfo();
		beds.categoryName = "床";
		SelectGoodsActivity pick = Robolectric.buildActivity(SelectGoodsActivity.class,
				new Intent(main, SelectGoodsActivity.class).putExtra("goodList", beds).putExtra("fromWhere", 0)).setup().get();
		final ListView goods = (ListView) pick.findViewById(R.id.listView1);
		Jobs.await("goods", () -> goods.getCount() == 2);
		// Position 1 is the second goods, 软床.
		goods.performItemClick(null, 1, 1);
		// Moves the main looper clock on by 300 ms so that work the click posted with a delay
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		final ParityCategoryActivity one = Jobs.next(pick, ParityCategoryActivity.class);
		assertEquals("软床的比价", text(one, R.id.titleview));
		final ListView compared = (ListView) one.findViewById(R.id.listView1);
		Jobs.await("comparisons", () -> row(compared, "共收到店员推荐的2个商品") != null && row(compared, "共收到店员推荐的0个商品") != null);
		one.findViewById(R.id.bottomLayout).performClick();
		// The labels are fetched before the release screen starts, so the test waits for the
		// start.
		Jobs.await("labels", () -> shadowOf(one).peekNextStartedActivity() != null);
		Intent release = shadowOf(one).getNextStartedActivity();
		assertEquals(ReleaseAskActivity.class.getName(), release.getComponent().getClassName());
		// The labels are passed as a String array in the order the server gave them.
		assertEquals("[1.8米, 乳胶, 储物]", Arrays.toString(release.getStringArrayExtra("Label")));
	}

	@Test
	public void selectGoodsThenReleaseAskPostsTheInquiryShownInTheTab() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		CategoryInfo sofas = new CategoryInfo();
		sofas.categoryName = "沙发";
		final SelectGoodsActivity pick = Robolectric.buildActivity(SelectGoodsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectGoodsActivity.class).putExtra("goodList", sofas)).setup().get();
		final ListView goods = (ListView) pick.findViewById(R.id.listView1);
		Jobs.await("goods", () -> goods.getCount() == 2);
		// The goods list holds plain strings, not records.
		assertEquals("真皮沙发", goods.getItemAtPosition(1));
		goods.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Jobs.await("labels", () -> shadowOf(pick).peekNextStartedActivity() != null);
		final ReleaseAskActivity release = Jobs.next(pick, ReleaseAskActivity.class);
		assertEquals("沙发    真皮沙发", text(release, R.id.textView));
		GridView labels = (GridView) release.findViewById(R.id.gridView);
		assertEquals(3, labels.getAdapter().getCount());
		// Labels 0 and 2 are picked by clicking fresh views from the adapter, which go through the
		// listeners the adapter set on them.
		labels.getAdapter().getView(0, null, labels).performClick();
		labels.getAdapter().getView(2, null, labels).performClick();
		release.findViewById(R.id.rightText).performClick();
		Jobs.await("posted", () -> release.isFinishing());

		// Posting finishes the release screen and returns to the main tabs.
		MainTabActivity main = Jobs.next(release, MainTabActivity.class);
		main.findViewById(R.id.tab_layout2).performClick();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		// The user's own row shows the category and "暂无回复" at once; everyone's row below comes
		// from the server later.
		assertTrue(texts(row(tab, "真皮沙发")).contains("沙发|暂无回复"));
		Jobs.await("everyone's requests", () -> row(tab, "顾客对\"真皮沙发\"发布了一个比价") != null);
	}

	@Test
	public void myRequestsChatTabMyChatsAndTheRequestInfoList() throws Exception {
		MainTabActivity main = priceTab();
		// There are three messages from two clerks, and the last one saved is the latest from 周店员.
		String[][] said = {{"13700137002", "刘店员", "床到了"}, {"13700137004", "周店员", "样品已寄出"}, {"13700137004", "周店员", "请查收"}};
		for (String[] each : said) {
			ParityInfo message = new ParityInfo();
			message.setQuestion(each[0]);
			message.setSellerName(each[1]);
			message.setTitle(each[2]);
			message.setVisible(true);
			ParityDatabase.getInstance(main).saveChatMsg(message);
		}
		UnreadManager.getInstance().notifyUnreadChanged(11);
		row((ListView) main.findViewById(R.id.listView1), "周店员：请查收").performClick();
		ChatPrivateListActivity mychats = Jobs.next(main, ChatPrivateListActivity.class);
		assertEquals("我的聊天", text(mychats, R.id.titleview));
		// My chats lists one row for each clerk.
		assertEquals(2, ((ListView) mychats.findViewById(R.id.listView)).getAdapter().getCount());

		ParityListActivity mine = Robolectric.buildActivity(ParityListActivity.class,
				new Intent(main, ParityListActivity.class).putExtra("curTabIndex", 1)).setup().get();
		// The tab title counts the unread messages, 3 here.
		assertEquals("与店员聊天(3)", text(mine, R.id.tab2));
		ListView chats = (ListView) mine.findViewById(R.id.listView);
		assertEquals(2, chats.getAdapter().getCount());
		// 周店员's row shows the latest message and that clerk's unread count, 2.
		assertTrue(texts(row(chats, "周店员")).contains("周店员：请查收|2|"));
		// Position 1 is 刘店员, because 周店员 with the latest message comes first.
		chats.performItemClick(null, 1, 1);
		assertEquals("刘店员", text(Jobs.next(mine, ChatMsgActivity.class), R.id.titleview));
		// Opening 刘店员's chat reads its one message, so the count goes from 3 to 2.
		assertEquals("与店员聊天(2)", text(mine, R.id.tab2));
		mine.findViewById(R.id.bottomLayout).performClick();
		assertEquals(SelectCategoryActivity.class.getName(), started(mine));
		ParityInfoListActivity info = Robolectric.buildActivity(ParityInfoListActivity.class).setup().get();
		assertEquals(2, ((ListView) info.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void introPagesInTheVerticalPager() throws Exception {
		MainTabActivity main = priceTab();
		row((ListView) main.findViewById(R.id.listView1), "如何使用新窝比价").performClick();
		ParityIntroduceActivity intro = Jobs.next(main, ParityIntroduceActivity.class);
		VerticalViewPager pager = (VerticalViewPager) intro.findViewById(R.id.layout_vertical_pager);
		// The pager has five intro pages; clicking the last one closes the intro.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		assertEquals(4, pager.getCurrentItem());
		((View) intro.pages.get(4)).performClick();
		assertTrue(intro.isFinishing());
	}
}
