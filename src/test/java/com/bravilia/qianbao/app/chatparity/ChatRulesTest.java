/*
 * Checks the rules that the price-compare and chat jobs depend on, reusing ChatJobsTest's setup
 * and its static helpers through a static import. The tests cover the order and kinds of polled
 * messages, unread marks that clear once opened, refused empty input, logging in before a chat, a
 * rate text that does not change with the locale, the time shown for a picture, the comment screen
 * on a new intent, and list and label loads that fail while offline. Tests that go offline call
 * ApiServer.start in a finally block, so the server comes back even when an assert fails.
 */
package com.bravilia.qianbao.app.chatparity;

import static com.bravilia.qianbao.Jobs.toast;
import static com.bravilia.qianbao.app.chatparity.ChatJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;
import apiserver.ChatEndpoints;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.CoreJobsTest;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.interact.SelectGoodsActivity;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;
import com.bravilia.qianbao.app.login.LoginActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

/** The rules the price-compare and chat jobs rest on: unread counts, message kinds and order, the category filter, failures. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@Before
	public void setUp() throws Exception {
		// Delegates to ChatJobsTest so both classes start from the same state.
		new ChatJobsTest().setUp();
	}

	@Test
	public void mailedMessagesKeepArrivalOrderAndEachKindShowsAndActs() throws Exception {
		MainTabActivity main = priceTab();
		mine(main, "床", "软床");
		// The three texts go straight to clerk 13700137003 through the API before the poll, so the
		// chat exists before any answers arrive.
		for (String text : new String[] {"有现货吗", "多少钱", "店在哪"}) {
			RequestParams params = new RequestParams();
			params.put("content", text);
			params.put("sales_phone", "13700137003");
			Jobs.call(ApiUrls.customerSendTextV2Url, params, new EmptyInfoParser(null));
		}
		poll();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		// The chats row shows the last message that arrived; here it is a place, shown as "[位置]".
		Jobs.await("my chats row", () -> row(tab, "陈店员：[位置]") != null);
		// The dot stays visible until my chats is opened, and opening it hides the dot.
		assertEquals(View.VISIBLE, row(tab, "我的聊天").findViewById(R.id.dot_tips).getVisibility());
		row(tab, "我的聊天").performClick();
		ChatPrivateListActivity chats = Jobs.next(main, ChatPrivateListActivity.class);
		assertEquals(View.GONE, row(tab, "我的聊天").findViewById(R.id.dot_tips).getVisibility());
		((ListView) chats.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		ChatMsgActivity chat = Jobs.next(chats, ChatMsgActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.listView);
		// Messages keep their arrival order: a text, a goods card, then a place.
		assertEquals(3, messages.getCount());
		View text = messages.getAdapter().getView(0, null, messages), card = messages.getAdapter().getView(1, null, messages),
				place = messages.getAdapter().getView(2, null, messages);
		assertEquals("床垫可以单独换厚款", ((TextView) text.findViewById(R.id.type0)).getText().toString());
		// The time shows on the first message but not on the card that follows it.
		assertEquals(View.VISIBLE, text.findViewById(R.id.showTime).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.showTime).getVisibility());
		assertEquals("9.50折 乳胶软床，含15厘米乳胶床垫", ((TextView) card.findViewById(R.id.desc)).getText().toString());
		assertEquals("美林床品专卖 淮海路20号", ((TextView) place.findViewById(R.id.type0)).getText().toString());
		assertEquals(View.VISIBLE, place.findViewById(R.id.loaction).getVisibility());
		// Clicking a card opens its pictures and hands the message on.
		card.performClick();
		Intent images = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowImagesActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(5, ((ParityInfo) images.getSerializableExtra("goodsInfo")).getType());
		place.performClick();
		// Clicking a place opens the map dialog.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layout_baidu_map) != null);
	}

	@Test
	public void offersStayUnreadOnTheRequestUntilTheyAreOpened() throws Exception {
		MainTabActivity main = priceTab();
		mine(main, "床", "实木床");
		poll();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		// The row counts its two unread offers until it is opened.
		Jobs.await("unread offers", () -> texts(row(tab, "实木床")).startsWith("2|"));
		assertEquals(View.VISIBLE, row(tab, "实木床").findViewById(R.id.num_tips).getVisibility());
		row(tab, "实木床").performClick();
		Jobs.next(main, ChatListActivity.class);
		// Opening the offers clears both the row's badge and the unread count kept in the
		// database.
		assertEquals(View.GONE, row(tab, "实木床").findViewById(R.id.num_tips).getVisibility());
		assertEquals(0, ParityDatabase.getInstance(main).countAllUnreadGoods());
	}

	@Test
	public void goodsFilterWaitsForACategory() throws Exception {
		MainTabActivity main = priceTab();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		Jobs.await("everyone's requests", () -> row(tab, "大家的比价") != null);
		row(tab, "大家的比价").performClick();
		ParityAllActivity all = Jobs.next(main, ParityAllActivity.class);
		all.findViewById(R.id.btn_goods).performClick();
		// Picking goods before a category is refused, and the goods list stays hidden.
		assertEquals("请先选择分类", toast());
		assertEquals(View.GONE, all.findViewById(R.id.layout_select_list).getVisibility());
	}

	@Test
	public void emptyDescriptionIsRefusedWithTheServersMessage() throws Exception {
		MainTabActivity main = priceTab();
		row((ListView) main.findViewById(R.id.listView1), "发布比价").performClick();
		final CreateAskActivity ask = Jobs.next(main, CreateAskActivity.class);
		ask.findViewById(R.id.btn_select_goods).performClick();
		// -1 is Activity.RESULT_OK; the extras stand in for what the picker returns.
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), -1,
				new Intent().putExtra("category", "床").putExtra("goods", "软床"));
		// No description is typed before btn_create is pressed.
		ask.findViewById(R.id.btn_create).performClick();
		Jobs.await("refused", () -> "请填写比价描述".equals(toast()));
		// The refused request leaves the screen open, starts no offers screen and saves nothing
		// locally.
		assertTrue(!ask.isFinishing() && shadowOf(ask).getNextStartedActivity() == null);
		assertEquals(0, ParityDatabase.getInstance(main).getParities().size());
	}

	@Test
	public void chatRefusesEmptyTextShowsTrialClerkAndForbidsTheClerk() throws Exception {
		MainTabActivity main = priceTab();
		// Session 3 holds the offer from 张店员.
		ChatListActivity offers = offers(main, 3);
		final ListView list = refreshable(offers);
		Jobs.await("offers", () -> row(list, "张店员") != null);
		row(list, "张店员").findViewById(R.id.btn_chat).performClick();
		final ChatMsgActivity chat = Jobs.next(offers, ChatMsgActivity.class);
		int kept = ChatEndpoints.messages(Jobs.PHONE, "13700137001").size();
		((EditText) chat.findViewById(R.id.editText1)).setText("  ");
		chat.findViewById(R.id.chat_send_btn).performClick();
		assertEquals("内容不能为空", toast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.listView)).getCount());

		chat.findViewById(R.id.information).performClick();
		Jobs.await("clerk info", () -> "该店员为试合作店员，暂无法查看店铺信息。".equals(toast()));
		chat.findViewById(R.id.layout4).performClick();
		Jobs.await("forbidden", () -> "已禁止该店员给自己发送消息".equals(toast()));
		// Forbidding the clerk swaps the menu icon for the disabled one.
		assertEquals(R.drawable.kb_tool_icon_unable, shadowOf(((ImageView) chat.findViewById(R.id.chat_menu_btn)).getDrawable()).getCreatedFromResId());
		// None of these actions sent anything to the server.
		assertEquals(kept, ChatEndpoints.messages(Jobs.PHONE, "13700137001").size());
	}

	@Test
	public void chatAsksForLoginAndOpensAfterIt() throws Exception {
		// The tabs are built without logging in, so opening the chat must ask for login first.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tab_layout2).performClick();
		ChatListActivity offers = offers(main, 1);
		final ListView list = refreshable(offers);
		Jobs.await("offers", () -> row(list, "陈店员") != null);
		row(list, "陈店员").findViewById(R.id.btn_chat).performClick();
		LoginActivity login = Jobs.next(offers, LoginActivity.class);
		// A first launch of the login screen also opens the registration page over it.
		shadowOf(login).getNextStartedActivity();
		((TextView) login.findViewById(R.id.nameText)).setText(Jobs.PHONE);
		((TextView) login.findViewById(R.id.passwdText)).setText(Jobs.PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		// After login, the chat is started from the offers screen, not from the login screen.
		Jobs.await("chat after login", () -> shadowOf(offers).peekNextStartedActivity() != null);
		ChatMsgActivity chat = Jobs.next(offers, ChatMsgActivity.class);
		assertEquals("陈店员", text(chat, R.id.titleview));
	}

	@Test
	public void offersShowTheirRateWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale locale = Locale.getDefault();
		// Under the German locale the default number format would write 8,50, and the row must
		// still show 8.50.
		Locale.setDefault(Locale.GERMANY);
		try {
			final ListView list = refreshable(offers(priceTab(), 1));
			Jobs.await("offers", () -> row(list, "刘店员") != null);
			assertTrue(texts(row(list, "刘店员")).contains("8.50折|"));
		} finally {
			// The default locale is restored so that later tests run under the usual one.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aPictureTakesItsOwnTimeAndAnEmptyGalleryPickSaysSo() throws Exception {
		ChatListActivity offers = offers(priceTab(), 1);
		final ListView list = refreshable(offers);
		Jobs.await("offers", () -> row(list, "陈店员") != null);
		row(list, "陈店员").findViewById(R.id.btn_chat).performClick();
		ChatMsgActivity chat = Jobs.next(offers, ChatMsgActivity.class);
		final ListView messages = (ListView) chat.findViewById(R.id.listView);
		chat.findViewById(R.id.layout1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		// This content Uri has nothing behind it, so the gallery pick fails with a toast.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("图片获取失败", toast());
		chat.findViewById(R.id.layout1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo.getPath()));
		// The time is taken before sending, and the check below also accepts the time after
		// sending, in case the formatted text changes in between.
		long sent = System.currentTimeMillis();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Jobs.await("picture sent", () -> messages.getCount() == 1);
		String shown = ((TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.showTime)).getText().toString();
		assertTrue(shown, shown.equals(DateFormatter.formatSmart(sent)) || shown.equals(DateFormatter.formatSmart(System.currentTimeMillis())));
	}

	@Test
	public void goodsCommentsFollowANewIntentAndLeaveWithoutGoods() throws Exception {
		ChatListActivity offers = offers(priceTab(), 1);
		final ListView list = refreshable(offers);
		Jobs.await("offers", () -> row(list, "刘店员") != null && row(list, "陈店员") != null);
		row(list, "陈店员").findViewById(R.id.btn_reviews).performClick();
		ActivityController<GoodsCommentActivity> goods = Robolectric.buildActivity(GoodsCommentActivity.class,
				shadowOf(offers).getNextStartedActivity()).setup();
		row(list, "刘店员").findViewById(R.id.btn_reviews).performClick();
		// A new intent for another offer replaces the shown goods in the same activity.
		goods.newIntent(shadowOf(offers).getNextStartedActivity());
		assertEquals("店员：刘店员 安居家具二店", text(goods.get(), R.id.tv_shop_name));
		GoodsCommentActivity none = Robolectric.buildActivity(GoodsCommentActivity.class,
				new Intent(offers, GoodsCommentActivity.class)).setup().get();
		assertEquals(MainTabActivity.class.getName(), started(none));
	}

	@Test
	public void everyonesRequestsEndTheRefreshAndTheLoadingWhenTheListFails() throws Exception {
		MainTabActivity main = priceTab();
		final ListView tab = (ListView) main.findViewById(R.id.listView1);
		Jobs.await("everyone's requests", () -> row(tab, "大家的比价") != null);
		row(tab, "大家的比价").performClick();
		final ParityAllActivity all = Jobs.next(main, ParityAllActivity.class);
		final ListView requests = refreshable(all);
		Jobs.await("requests", () -> position(requests, "布艺沙发") >= 0);
		all.findViewById(R.id.btn_category).performClick();
		final ListView select = (ListView) all.findViewById(R.id.lv_select);
		Jobs.await("categories", () -> row(select, "床") != null);
		// The network goes offline only after the categories have loaded, so it is the filtered
		// list request that fails.
		Jobs.offline();
		try {
			row(select, "床").performClick();
			row(select, "软床").performClick();
			// The loading dialog is up right after the click and must come down once the request
			// fails.
			assertTrue(all.getLoadingDialog().isShowing());
			Jobs.await("loading ends", () -> !all.getLoadingDialog().isShowing());
			final PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) all.findViewById(R.id.pull_refresh_list);
			CoreJobsTest.pull(refresh, 100, 700);
			// A pull starts a refresh, which must also end when the request fails.
			assertTrue(refresh.isRefreshing());
			Jobs.await("refresh ends", () -> !refresh.isRefreshing());
		} finally {
			ApiServer.start();
		}
	}

	@Test
	public void comparisonsOfOneGoodsTakeDownTheLoadingWhenTheLabelsFail() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		CategoryInfo beds = new CategoryInfo();
		beds.categoryName = "床";
		SelectGoodsActivity pick = Robolectric.buildActivity(SelectGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectGoodsActivity.class).putExtra("goodList", beds).putExtra("fromWhere", 0)).setup().get();
		final ListView goods = (ListView) pick.findViewById(R.id.listView1);
		Jobs.await("goods", () -> goods.getCount() == 2);
		goods.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		final ParityCategoryActivity one = Jobs.next(pick, ParityCategoryActivity.class);
		final ListView compared = (ListView) one.findViewById(R.id.listView1);
		Jobs.await("comparisons", () -> row(compared, "共收到店员推荐的2个商品") != null);
		// The network goes offline after the comparisons have loaded, so only the labels request
		// fails.
		Jobs.offline();
		try {
			one.findViewById(R.id.bottomLayout).performClick();
			assertTrue(one.getLoadingDialog().isShowing());
			Jobs.await("loading ends", () -> !one.getLoadingDialog().isShowing());
			// The failure is reported with the network error toast.
			assertEquals("网络连接失败，请检查网络", toast());
		} finally {
			ApiServer.start();
		}
	}
}
