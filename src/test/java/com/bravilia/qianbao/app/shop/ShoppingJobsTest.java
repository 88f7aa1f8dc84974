/*
 * Drives the shopping screens end to end under Robolectric against the ApiServer that Jobs.start
 * brings up before each test, checking what each screen shows and which screen it starts next. The
 * static helpers read a view tree as "|"-joined visible texts, draw every adapter row, find a row
 * by its text and open screens by explicit intent; ShoppingRulesTest reuses them along with this
 * class's setUp and noFix. A test usually logs in, taps a MainTabActivity tab, clicks through to a
 * screen, waits with Jobs.await until the data has loaded and then compares texts. nearby() sets
 * the location.fix system property, and noFix clears it after every test so it cannot leak into
 * the next one.
 */
package com.bravilia.qianbao.app.shop;

import static com.bravilia.qianbao.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.brand.BrandShopActivity;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.brand.NearBrandInfoActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.SalesInfoActivity;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;
import com.bravilia.qianbao.app.order.CreateOrderActivity;
import com.bravilia.qianbao.app.order.InstalmentBuyActivity;
import com.bravilia.qianbao.app.order.LoadNewOrderActivity;
import com.bravilia.qianbao.app.order.OrderDetailActivity;
import com.bravilia.qianbao.app.order.OrderListActivity;
import com.bravilia.qianbao.app.search.ImmAddActivity;
import com.bravilia.qianbao.app.setting.SetMyImmActivity;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.app.wallet.SendImageActivity;
import com.bravilia.qianbao.app.wallet.WalletBillActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;
import com.bravilia.qianbao.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J28-J35, each from where the user starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
	/** Stand-in users of this area: one whose coupons and orders the jobs change, one only looked at. */
	static final String CLAIMER = "13600136000", VIEWER = "13600136003";
	/**
	 * Set anew for each test by setUp; tests read its seed data and base URL from here.
	 */
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets the server from Jobs.start, so server.seed holds the data that the order
		// list test builds its OrderInfo objects from.
		server = Jobs.start();
	}

	@After
	public void noFix() {
		// Removes the fix that nearby() sets, so a later test that never calls nearby() does not
		// see an earlier location.
		System.clearProperty("location.fix");
	}
	/** The visible texts of a view, joined by "|". */
	static String texts(View view) {
		// INVISIBLE and GONE views both give an empty string, and the recursion stops here, so a
		// hidden container hides every text below it.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// TextView is checked before ViewGroup, so a TextView subclass adds only its own text and
		// none of its children. Every text ends in "|", so an empty TextView still leaves "|"; a
		// name, an empty label and an address read as "name||address|".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder texts = new StringBuilder();
		// The instanceof test sits in the loop condition, so a plain View that is neither a
		// TextView nor a ViewGroup adds nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** A list's rows as the adapter draws them. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		// Each row is built fresh through getView with no convertView, so it shows the adapter's
		// data as it is now rather than what the ListView has laid out. Clicks on these views run
		// whatever listeners the adapter set while building them.
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/**
	 * One string per row, in adapter order; tests compare these against exact "|"-joined strings,
	 * so every visible TextView counts, the empty ones included.
	 */
	static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(texts(row));
		}
		return texts;
	}

	/** The row that shows a text. */
	static View row(ListView list, String text) {
		// Returns the first row whose text contains the given text, so a substring shared by two
		// rows picks the earlier one.
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		// The failure message lists every row's text, which shows what the list held instead.
		throw new AssertionError("no row shows " + text + " in " + rowTexts(list));
	}

	static String text(Activity activity, int id) {
		// Fails with a ClassCastException if the id is not a TextView and with a
		// NullPointerException if the screen has no such view.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the field's text directly as typing would leave it, without sending key events.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A screen that nothing in the code opens, started by its explicit intent with string extras (name, value, ...). */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		// Extras come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException when
		// it reaches the last name.
		Intent intent = new Intent(app(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() runs create, start, resume and makes the screen visible, so any loading the
		// screen starts on creation has already begun when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A real small PNG file, as a camera or gallery leaves one. */
	static File image(String name, int width) throws Exception {
		// The file goes in the app cache dir and overwrites any file of the same name.
		File image = new File(app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(image);
		// Every image is 20 px high and only its width varies, which is how tests tell images
		// apart: the viewer test uses widths 30, 31 and 32.
		Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return image;
	}

	/** The main tabs, with the tab of a tab_layoutN id tapped. */
	static MainTabActivity mainTab(int tab) throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The ids tab_layout1 (home) and tab_layout5 (account) are the tabs the tests use.
		main.findViewById(tab).performClick();
		// Idling lets the work posted by the tab click run before the tab's views are used.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The nearby shops screen as the home tab opens it with location on, at a fix near shop 1. */
	static NearBrandActivity nearby() throws Exception {
		// The value holds latitude, longitude and an address text; the nearby test expects that
		// text to show as the screen's address.
		System.setProperty("location.fix", "31.2300,121.4700,上海市中山路");
		MainTabActivity main = mainTab(R.id.tab_layout1);
		// GPS is switched on after the tab is up and before the tap, so the tap finds location
		// enabled and opens the nearby screen without the dialog that the rules test gets with
		// both providers off.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main.findViewById(R.id.cooperation_brand).performClick();
		NearBrandActivity near = Jobs.next(main, NearBrandActivity.class);
		ListView list = nearList(near);
		// The adapter has one row before the shops, so shop rows start at index 1 and a count
		// above 1 means at least one shop has arrived.
		Jobs.await("nearby shops", () -> list.getAdapter().getCount() > 1);
		return near;
	}

	static ListView nearList(NearBrandActivity near) {
		// The ListView inside the pull-to-refresh wrapper, whose adapter holds the shop rows.
		return ((PullToRefreshListView) near.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void walletShowsBalanceAndTheBillsThatMakeIt() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = mainTab(R.id.tab_layout5);
		main.findViewById(R.id.wallet_layout).performClick();
		SetMyJiajuActivity wallet = Jobs.next(main, SetMyJiajuActivity.class);
		// The screen shows "0.00" until the server answers, so any other text means the balance
		// has been loaded.
		Jobs.await("balance", () -> !text(wallet, R.id.usedmoneytxt).equals("0.00"));

		wallet.findViewById(R.id.rightText).performClick();
		WalletBillActivity bills = Jobs.next(wallet, WalletBillActivity.class);
		ListView list = (ListView) bills.findViewById(R.id.list);
		Jobs.await("bills", () -> list.getAdapter().getCount() >= 5);
		// sum adds every bill with its sign, while in adds only positive amounts, so a bill of
		// -50.00 lowers sum by 50 and leaves in unchanged.
		double sum = 0, in = 0;
		for (View row : rows(list)) {
			double money = Double.parseDouble(((TextView) row.findViewById(R.id.tv_money)).getText().toString());
			sum += money;
			in += Math.max(0, money);
		}
		// Every wallet change is a bill: the bills add up to the balance and the income shown.
		assertEquals(Double.parseDouble(text(wallet, R.id.usedmoneytxt)), sum, 0.001);
		assertEquals(Double.parseDouble(text(wallet, R.id.totalincome)), in, 0.001);
		List<String> texts = rowTexts(list);
		// The last row must be a 充值 bill of 2000.00, with a yyyy/MM/dd date between its label and
		// its amount.
		assertTrue(texts.get(texts.size() - 1), texts.get(texts.size() - 1).matches("充值\\|\\d{4}/\\d\\d/\\d\\d\\|2000.00\\|"));
	}

	@Test
	public void savingsListsPaidOrdersAndTheirTotal() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = mainTab(R.id.tab_layout5);
		main.findViewById(R.id.myimm_layout).performClick();
		SetMyImmActivity savings = Jobs.next(main, SetMyImmActivity.class);
		ListView list = (ListView) savings.findViewById(R.id.listview);
		// The total paid (/user/pay_discount/) is the sum of the listed orders (/order/imm_list/).
		Jobs.await("savings and their total", () -> {
			// The sum is taken inside await because the list and the total come from two requests
			// that can finish in either order; summing once after the list loads could meet a
			// total not shown yet.
			double paid = 0;
			for (View row : rows(list)) {
				paid += Double.parseDouble(((TextView) row.findViewById(R.id.money)).getText().toString());
			}
			return list.getAdapter().getCount() >= 2 && Math.abs(Double.parseDouble(text(savings, R.id.payedmoneytxt)) - paid) < 0.001;
		});
		// The order found by its number must also name its shop.
		assertTrue(texts(row(list, "20260004")).contains("东方瓷砖展厅"));
	}

	/** The coupon screen as the account tab opens it, loaded. */
	static CouponActivity coupons() throws Exception {
		MainTabActivity main = mainTab(R.id.tab_layout5);
		main.findViewById(R.id.couponLayout).performClick();
		CouponActivity coupons = Jobs.next(main, CouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		// Three or more rows means the coupon list has loaded; callers then find rows by their
		// amounts or texts.
		Jobs.await("coupons", () -> list.getAdapter().getCount() >= 3);
		return coupons;
	}

	static void clickInDialog(int id) {
		// Uses whichever dialog was shown most recently, then idles the main looper so the work
		// the click posts has run before the next step.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void couponIsClaimedByShareOnceWeChatAnswersAndDirectly() throws Exception {
		Jobs.login(CLAIMER, "136000");
		CouponActivity coupons = coupons();
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		// Before any claim, 30.00 is claimed and 100.00 waits; the 60.00 and 40.00 coupons below
		// make up that 100.
		assertEquals("30.00", text(coupons, R.id.count));
		assertEquals("待领取现金券金额(元):100.00", text(coupons, R.id.uncoupon));

		// Share to claim: WeChat is not installed, then it is and answers the share.
		row(list, "60.00").findViewById(R.id.receive_btn).performClick();
		// On this first try WXAPIFactory reports WeChat as not installed, so the share ends in a
		// toast instead of a started screen.
		clickInDialog(R.id.btn_right);
		clickInDialog(R.id.friends);
		assertEquals("\u60A8\u8FD8\u6CA1\u6709\u5B89\u88C5\u5FAE\u4FE1", ShadowToast.getTextOfLatestToast());
		// From here the factory reports WeChat as installed, so the same three clicks start
		// WXEntryActivity.
		WXAPIFactory.setWeChatInstalled(true);
		row(list, "60.00").findViewById(R.id.receive_btn).performClick();
		clickInDialog(R.id.btn_right);
		clickInDialog(R.id.friends);
		Intent answer = shadowOf(app()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Running WXEntryActivity on the intent the share started takes the place of WeChat's
		// reply, and that reply is what makes the app claim the coupon: 30.00 + 60.00 = 90.00.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		Jobs.await("claim", () -> "90.00".equals(text(coupons, R.id.count)));
		assertTrue(texts(row(list, "60.00")).contains("已领取"));

		row(list, "40.00").findViewById(R.id.receive_btn).performClick();
		// The left button claims the 40.00 coupon without sharing, giving 90.00 + 40.00 = 130.00
		// claimed and 0.00 left to claim.
		clickInDialog(R.id.btn_left);
		Jobs.await("claim", () -> app().getString(R.string.get_finish).equals(ShadowToast.getTextOfLatestToast())
				&& "130.00".equals(text(coupons, R.id.count)));
		assertEquals("待领取现金券金额(元):0.00", text(coupons, R.id.uncoupon));
		assertTrue(texts(row(list, "40.00")).contains("已领取"));
		// The server keeps the claims: the screen opened again shows them claimed.
		ListView again = (ListView) coupons().findViewById(R.id.listView);
		// coupons() opens a new CouponActivity from a new main tab, so these rows come from a
		// fresh request, not from the first screen's adapter.
		assertTrue(texts(row(again, "60.00")).contains("已领取"));
		assertTrue(texts(row(again, "40.00")).contains("已领取"));
	}

	@Test
	public void resubmittedPurchasePhotoIsKeptAndPutsCouponInReview() throws Exception {
		Jobs.login(CLAIMER, "136000");
		CouponActivity coupons = coupons();
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		row(list, "照片不清晰").findViewById(R.id.receive_btn).performClick();
		// The row that asks for a new photo starts SendImageActivity for a result and passes that
		// coupon's order number.
		ShadowActivity.IntentForResult send = shadowOf(coupons).getNextStartedActivityForResult();
		assertEquals("20269102", send.intent.getStringExtra("order_number"));
		// Robolectric records the start without launching anything, so the test builds the sender
		// from the captured intent itself.
		SendImageActivity sender = Robolectric.buildActivity(SendImageActivity.class, send.intent).setup().get();

		sender.findViewById(R.id.image1).performClick();
		// btn2 in the picker dialog starts an ACTION_PICK for a result, as checked below.
		clickInDialog(R.id.btn2);
		ShadowActivity.IntentForResult pick = shadowOf(sender).getNextStartedActivityForResult();
		final File photo = image("purchase.png", 40);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery app answers with a content Uri of its own, whose _data column is the file.
		Uri picked = Uri.parse("content://gallery.stand.in/images/7");
		// Every column lookup gets index 0 and every getString gets the PNG's path, so however the
		// sender reads the Uri, it resolves to the file written above.
		shadowOf(sender.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return photo.getPath();
			}

			@Override
			public void close() {
			}
		});
		// Robolectric does not deliver results by itself, so the test passes RESULT_OK with the
		// content Uri to the sender, which then counts one photo of one.
		shadowOf(sender).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Jobs.await("photo ready", () -> text(sender, R.id.textView1).equals("合同照片(1/1)"));

		sender.findViewById(R.id.sendBtn).performClick();
		// The sender finishes only after the upload, leaving RESULT_OK for the screen that started
		// it.
		Jobs.await("upload", sender::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(sender).getResultCode());
		// The coupon screen likewise gets its result by hand, after which its row shows the coupon
		// in review.
		shadowOf(coupons).receiveResult(send.intent, Activity.RESULT_OK, null);
		Jobs.await("coupon in review", () -> rowTexts(list).contains("购物凭证审核中|新窝商城购物返券|审核中|"));
		// The stand-in keeps the uploaded photo, a JPEG made from the picked image.
		InputStream kept = new URL(server.base() + "/upload_image/user_score/32.jpg").openStream();
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG the gallery returned reached the
		// server as a JPEG.
		assertEquals(0xFF, kept.read());
		assertEquals(0xD8, kept.read());
		kept.close();
	}

	@Test
	public void orderCreatedFromClerkPhoneOpensItsDetail() throws Exception {
		Jobs.login(VIEWER, "136001");
		ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
		JSONArray seed = server.seed.getJSONArray("orders");
		// Seed orders 0 and 2 go to the list as OrderInfo extras, and the rows keep that order.
		orders.add(new OrderInfo(seed.getJSONObject(0)));
		orders.add(new OrderInfo(seed.getJSONObject(2)));
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent(app(), OrderListActivity.class)
				.putExtra("phoneNum", "13700137001").putExtra("orderList", orders)).setup().get();
		List<String> rows = rowTexts((ListView) list.findViewById(R.id.mOrderListView));
		assertTrue(rows.toString(), rows.get(0).contains("未付款|订单金额|￥3200.00|") && rows.get(1).contains("已付款|订单金额|￥2500.00|"));
		// The first row's button starts a screen with that order's number.
		rows((ListView) list.findViewById(R.id.mOrderListView)).get(0).findViewById(R.id.btn_sent_customer).performClick();
		assertEquals("20260001", shadowOf(list).getNextStartedActivity().getStringExtra("ordernumber"));

		list.findViewById(R.id.btn_create).performClick();
		CreateOrderActivity create = Jobs.next(list, CreateOrderActivity.class);
		// The create screen takes the clerk's phone from the list's phoneNum extra and shows it in
		// its header.
		assertEquals("店员手机号13700137001", text(create, R.id.tv_text1));
		type(create, R.id.ev_contract_price, "2800");
		// A paid amount of 500 against an order amount of 2800 passes the check that paid may not
		// exceed the order amount.
		type(create, R.id.ev_current_price, "500");
		create.findViewById(R.id.btn_finish).performClick();
		Jobs.await("order created", create::isFinishing);
		// Once the order is created, the create screen starts the new order's detail, which then
		// loads the shop and clerk from the server.
		OrderDetailActivity detail = Jobs.next(create, OrderDetailActivity.class);
		Jobs.await("order detail", () -> text(detail, R.id.shopName).length() > 0);
		assertEquals("安居家具旗舰店", text(detail, R.id.shopName));
		assertTrue(text(detail, R.id.salesName), text(detail, R.id.salesName).endsWith("张店员"));
	}

	@Test
	public void waitingForFaceToFaceOrderFindsTheNewOne() throws Exception {
		Jobs.login(CLAIMER, "136000");
		// Every MediaPlayer source is reported as 3000 ms long, so the waiting sound can be
		// prepared and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		LoadNewOrderActivity wait = open(LoadNewOrderActivity.class);
		// The logged-in user's phone is shown in 3-4-4 groups joined by dashes.
		assertEquals("136-0013-6000", text(wait, R.id.tv_phone_num));
		wait.findViewById(R.id.btn_retry).performClick();
		// A new order for the user comes in (here from the continue-payment screen) while the screen
		// waits; the next poll (every 5 s) finds it.
		Thread.sleep(1500);
		// Opening the create screen with a clerk's phone adds an order for the user who is logged
		// in.
		CreateOrderActivity clerk = open(CreateOrderActivity.class, "phoneNum", "13700137004");
		type(clerk, R.id.ev_contract_price, "1200");
		type(clerk, R.id.ev_current_price, "1200");
		clerk.findViewById(R.id.btn_finish).performClick();
		Jobs.await("order created", clerk::isFinishing);
		// The new order's number is read from the detail intent the create screen started, then
		// matched against the one the wait screen opens.
		String number = shadowOf(clerk).getNextStartedActivity().getStringExtra("ordernumber");
		Jobs.await("new order found", wait::isFinishing);
		assertEquals(number, shadowOf(wait).getNextStartedActivity().getStringExtra("ordernumber"));
	}

	@Test
	public void instalmentPageShowsAndGoesBack() {
		InstalmentBuyActivity page = open(InstalmentBuyActivity.class);
		assertEquals("分期购", text(page, R.id.titleview));
		// The back area finishes the page at once, with no confirmation.
		page.findViewById(R.id.left_layout).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void shopSearchListsShopsMatchingTheKeyword() throws Exception {
		ImmAddActivity search = open(ImmAddActivity.class);
		// The keyword matches both shops; each row shows the name, an empty text and the address.
		type(search, R.id.keywordtxt, "安居");
		search.findViewById(R.id.finishbtn).performClick();
		ListView list = (ListView) search.findViewById(R.id.listView);
		Jobs.await("shops found", () -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("安居家具旗舰店||中山路1号|", "安居家具二店||南京路88号|"), rowTexts(list));
	}

	@Test
	public void nearbyShopsByDistanceThenByBrandPicked() throws Exception {
		NearBrandActivity near = nearby();
		ListView list = nearList(near);
		// The shown address is the text part of the fix that nearby() set.
		assertEquals("上海市中山路", text(near, R.id.addr));
		List<String> rows = rowTexts(list);
		// Row 1 is the nearest shop, with its level, distance, address, category and tags, and the
		// rows after it lie farther away.
		assertTrue(rows.toString(), rows.get(1).startsWith("安居家具旗舰店|(土豪级)|355m|中山路1号|沙发|布艺沙发  真皮沙发|"));
		assertTrue(rows.toString(), rows.get(2).startsWith("美林床品专卖|") && rows.get(3).startsWith("安居家具二店|")
				&& rows.get(4).startsWith("东方瓷砖展厅|"));

		near.findViewById(R.id.brandLayout).performClick();
		// The brand picker is started for a result and built by Robolectric when the test calls
		// Jobs.next.
		NearBrandInfoActivity brands = Jobs.next(near, NearBrandInfoActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.popupListView);
		Jobs.await("brands", () -> brandList.getAdapter().getCount() == 6);
		assertTrue(rowTexts(brandList).toString(), rowTexts(brandList).get(3).startsWith("M|美林床品|"));
		// Position 3 is the 美林床品 row; clicking it picks that brand and finishes the picker.
		brandList.performItemClick(null, 3, 3);
		assertTrue(brands.isFinishing());
		// The picker's result code and intent are carried back to the nearby screen by hand,
		// because Robolectric does not return them.
		shadowOf(near).receiveResult(shadowOf(near).getNextStartedActivityForResult().intent,
				shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		// Two rows: the leading row plus the brand's one nearby shop.
		Jobs.await("brand's shops nearby", () -> list.getAdapter().getCount() == 2);
		assertEquals("美林床品", text(near, R.id.brand));
		assertTrue(rowTexts(list).get(1).startsWith("美林床品专卖|(省钱级)|1.9km|淮海路20号|"));

		// BrandShopActivity lists the shops of brandid 1 by name only.
		BrandShopActivity shops = open(BrandShopActivity.class, "brandid", "1");
		ListView shopList = (ListView) shops.findViewById(R.id.listView);
		Jobs.await("brand's shops", () -> shopList.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("安居家具旗舰店|", "安居家具二店|"), rowTexts(shopList));
	}

	@Test
	public void shopPageFromNearbyListDialsClerkAndFindsNoMapApp() throws Exception {
		NearBrandActivity near = nearby();
		// Position 1 is the first and nearest shop row.
		nearList(near).performItemClick(null, 1, 1);
		ShopInfoActivity shop = Jobs.next(near, ShopInfoActivity.class);
		Jobs.await("shop page", () -> text(shop, R.id.brank_name).length() > 0);
		// texts() adds a "|" after each of the two texts, which the expected string includes.
		assertEquals("安居家具|安居家具旗舰店|", texts(shop.findViewById(R.id.brank_name)) + texts(shop.findViewById(R.id.brank_addr)));
		assertEquals("沙发(土豪级)布艺沙发  真皮沙发", text(shop, R.id.category_name) + text(shop, R.id.level_name) + text(shop, R.id.tags));
		assertEquals("十年老店，送货安装一条龙|钱包支付再返2%|店庆9折", text(shop, R.id.tv_advantage) + "|"
				+ text(shop, R.id.tv_bravilia_discount) + "|" + text(shop, R.id.tv_shop_discount));
		// The clerk's view is found by its tag, which holds the clerk's phone; clicking it starts
		// a tel: intent for that number.
		View clerk = shop.findViewById(R.id.layout_sales).findViewWithTag("13700137001");
		assertEquals("张店员|13700137001|", texts(clerk));
		clerk.performClick();
		assertEquals(Uri.parse("tel:13700137001"), shadowOf(shop).getNextStartedActivity().getData());

		shop.findViewById(R.id.brank_addr).performClick();
		// With no map app installed, choosing this map shows a toast and starts nothing.
		clickInDialog(R.id.layout_baidu_map);
		assertEquals("您还没有安装该地图应用", toast());
	}

	@Test
	public void clerkPageShowsShopAndDiscounts() throws Exception {
		SalesInfoActivity clerk = open(SalesInfoActivity.class, "user_phone", "13700137002");
		Jobs.await("clerk", () -> text(clerk, R.id.user_name).equals("刘店员"));
		// The info text ends with two newlines, which the expected string keeps.
		assertEquals("安居家具|安居家具二店|13700137002|床品8.8折\n\n", text(clerk, R.id.brank_name) + "|"
				+ text(clerk, R.id.brank_addr) + "|" + text(clerk, R.id.user_phone) + "|" + text(clerk, R.id.info));
		// The loading view is gone once the clerk's data is shown.
		assertEquals(View.GONE, ((LoadingView) clerk.findViewById(R.id.loadingView)).getVisibility());
	}

	@Test
	public void imageViewerShowsHandedImagesAndSwipes() throws Exception {
		// The image slots that the openers fill (ChatListActivity, PayActivity): here three local images.
		ParityInfo goods = new ParityInfo();
		goods.setGoodsId(image("goods0.png", 30).getPath());
		goods.setCategoryId(image("goods1.png", 31).getPath());
		goods.setImageUrl(image("goods2.png", 32).getPath());
		goods.setTag("三人位布艺沙发");
		// curIndex 1 opens on the second image, which shows as 2/3.
		ShowImagesActivity viewer = Robolectric.buildActivity(ShowImagesActivity.class, new Intent(app(),
				ShowImagesActivity.class).putExtra("goodsInfo", goods).putExtra("curIndex", 1)).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.albumViewPager);
		assertEquals("2/3|三人位布艺沙发", text(viewer, R.id.tv_title_index) + "|" + text(viewer, R.id.tv_describ));
		assertEquals(3, pager.getAdapter().getCount());
		// The counter follows the page change at once, before the new image is checked.
		pager.setCurrentItem(2);
		assertEquals("3/3", text(viewer, R.id.tv_title_index));
		// Each page shows its own image: the third is 32 px wide.
		Jobs.await("third image", () -> {
			// The pager only holds some pages as children and may set images later, so each pass
			// searches the current children for a bitmap 32 px wide, the width of goods2.png.
			for (int i = 0; i < pager.getChildCount(); i++) {
				Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
				if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 32) {
					return true;
				}
			}
			return false;
		});
	}
}
