/*
 * Checks the rules behind the shopping screens: category and brand filters on nearby shops, the
 * dialog shown when location is off, search matching, coupon states, purchase photo failures,
 * order amount checks, the wait sound's life cycle and how server failures are shown. It takes
 * ShoppingJobsTest's helpers as static imports and keeps an instance only to run its setUp and
 * noFix, so each test here gets the same server start and location reset. Tests build screens
 * directly or through nearby(), coupons() and mainTab(), then wait on adapter counts or toasts
 * with Jobs.await.
 */
package com.bravilia.qianbao.app.shop;

import static com.bravilia.qianbao.Jobs.toast;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.app;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.clickInDialog;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.nearList;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.open;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.rowTexts;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.text;
import static com.bravilia.qianbao.app.shop.ShoppingJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.brand.NearBrandInfoActivity;
import com.bravilia.qianbao.app.interact.SalesInfoActivity;
import com.bravilia.qianbao.app.order.CreateOrderActivity;
import com.bravilia.qianbao.app.order.LoadNewOrderActivity;
import com.bravilia.qianbao.app.order.OrderDetailActivity;
import com.bravilia.qianbao.app.search.ImmAddActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.app.wallet.SendImageActivity;
import com.bravilia.qianbao.app.wallet.WalletBillActivity;
import com.bravilia.qianbao.model.PairInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The rules the shopping jobs rest on: nearby filters, search match, coupon states, order checks, failures. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {
	/**
	 * Used only to run ShoppingJobsTest's per-test setup and teardown below.
	 */
	private final ShoppingJobsTest jobs = new ShoppingJobsTest();

	@Before
	public void setUp() throws Exception {
		jobs.setUp();
	}

	@After
	public void noFix() {
		jobs.noFix();
	}

	@Test
	public void nearbyCategoryKeepsItsShopsByDistanceAndAllBringsTheRestBack() throws Exception {
		NearBrandActivity near = ShoppingJobsTest.nearby();
		ListView list = nearList(near);
		// The category list opens as a popup inside the nearby screen, not as a new screen.
		near.findViewById(R.id.categoryLayout).performClick();
		ListView categories = (ListView) near.findViewById(R.id.popupListView);
		Jobs.await("categories", () -> categories.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("沙发|床|", "瓷砖|"), rowTexts(categories).subList(1, 3));
		// Row 1 holds two categories; its right part is 床, and picking it leaves the leading row
		// plus two shops.
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.rightLayout).performClick();
		Jobs.await("beds nearby", () -> list.getAdapter().getCount() == 3);
		List<String> rows = rowTexts(list);
		assertEquals("床", text(near, R.id.category));
		// The bed shops keep distance order, 1.9km before 2.2km.
		assertTrue(rows.toString(), rows.get(1).startsWith("美林床品专卖|(省钱级)|1.9km|") && rows.get(2).startsWith("安居家具二店|(居家级)|2.2km|"));

		near.findViewById(R.id.categoryLayout).performClick();
		// Row 0 clears the category, bringing back the leading row and all four shops.
		categories.getAdapter().getView(0, null, categories).performClick();
		Jobs.await("all shops nearby", () -> list.getAdapter().getCount() == 5);
	}

	@Test
	public void brandPickerKeepsBrandsOfOneIndexInServerOrderAndEachRowHoldsItsBrand() throws Exception {
		NearBrandActivity near = ShoppingJobsTest.nearby();
		near.findViewById(R.id.brandLayout).performClick();
		NearBrandInfoActivity brands = Jobs.next(near, NearBrandInfoActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.popupListView);
		Jobs.await("brands", () -> list.getAdapter().getCount() == 6);
		// Brands under no letter ("#") come last, as the server lists them.
		List<String> rows = rowTexts(list);
		// Positions 4 and 5 both belong to the # group, which follows the lettered brands in the
		// server's order.
		assertTrue(rows.toString(), rows.get(4).startsWith("#|1号家居|") && rows.get(5).startsWith("3D墙纸|"));
		// getItemAtPosition gives the PairInfo behind a row, so the brand taken from position 5 is
		// the one that row shows.
		assertEquals("3D墙纸", ((PairInfo) list.getItemAtPosition(5)).brandName);
	}

	@Test
	public void homeTabWithGpsOffAsksToTurnItOnAndStillOpensNearbyShops() throws Exception {
		MainTabActivity main = ShoppingJobsTest.mainTab(R.id.tab_layout1);
		// With both providers off, the tap finds no location source.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(provider, false);
		}
		main.findViewById(R.id.cooperation_brand).performClick();
		// The tap starts nothing yet and shows a dialog.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Cancelling the dialog still opens the nearby screen.
		clickInDialog(R.id.cancle);
		assertEquals(NearBrandActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchMatchesNameBrandOrAddressAndEmptyKeywordFindsNothing() throws Exception {
		ImmAddActivity search = open(ImmAddActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView);
		// This keyword appears only in one shop's address.
		type(search, R.id.keywordtxt, "延安路");
		search.findViewById(R.id.finishbtn).performClick();
		Jobs.await("shop found", () -> list.getAdapter().getCount() == 1);
		assertEquals("东方瓷砖展厅||延安路300号|", rowTexts(list).get(0));

		// An empty keyword clears the list and shows the no-data toast instead of listing every
		// shop.
		type(search, R.id.keywordtxt, "");
		search.findViewById(R.id.finishbtn).performClick();
		Jobs.await("empty search", () -> list.getAdapter().getCount() == 0);
		assertEquals(app().getString(R.string.common_error_nodate_hint), toast());
	}

	@Test
	public void couponRowsFollowTheirState() throws Exception {
		Jobs.login(ShoppingJobsTest.VIEWER, "136001");
		CouponActivity coupons = ShoppingJobsTest.coupons();
		List<String> rows = rowTexts((ListView) coupons.findViewById(R.id.listView));
		// containsAll ignores row order; the states differ in their third text, the button.
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("25.00|获取消费金额3%返券|已领取|",
				"88.00|新窝商城购物返券|领取|", "购物凭证审核中|新窝商城购物返券|审核中|",
				"照片不清晰，请重新提交|新窝商城购物返券|重新提交|", "15.00|冻结的现金券|审核未通过|")));
		assertEquals("25.00", text(coupons, R.id.count));
		assertEquals("待领取现金券金额(元):103.00", text(coupons, R.id.uncoupon));

		coupons.findViewById(R.id.sendImageBtn).performClick();
		SendImageActivity sender = Jobs.next(coupons, SendImageActivity.class);
		// Sending with no photo picked is refused with a toast, and the sender stays open.
		sender.findViewById(R.id.sendBtn).performClick();
		assertEquals("请选择上传的图片", toast());
		assertFalse(sender.isFinishing());
	}

	/** Picks a photo in the sender from a gallery or cloud app whose Uri answers one row: a column and its value. */
	static void pick(SendImageActivity sender, String uri, final String column, final String value) {
		// Walks the same taps as a real pick: image slot, gallery button, then the ACTION_PICK
		// result.
		sender.findViewById(R.id.image1).performClick();
		clickInDialog(R.id.btn2);
		ShadowActivity.IntentForResult pick = shadowOf(sender).getNextStartedActivityForResult();
		shadowOf(sender.getContentResolver()).setCursor(Uri.parse(uri), new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String name) {
				// Only the given column has index 0; any other name gets -1, so a sender asking
				// for a different column finds nothing.
				return name.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int index) {
				// An index of -1 throws ArrayIndexOutOfBoundsException.
				return new String[] {value}[index];
			}

			@Override
			public void close() {
			}
		});
		shadowOf(sender).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	@Test
	public void purchasePhotoThatCannotBeReadIsRefusedAndItsProgressCloses() throws Exception {
		Jobs.login(ShoppingJobsTest.VIEWER, "136001");
		CouponActivity coupons = ShoppingJobsTest.coupons();
		coupons.findViewById(R.id.sendImageBtn).performClick();
		SendImageActivity sender = Jobs.next(coupons, SendImageActivity.class);
		// A gallery file that is no image, which Android doesn't decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The file holds plain text, so with invalid data disallowed, Robolectric's BitmapFactory
		// fails to decode it.
		File notImage = new File(app().getCacheDir(), "notes.jpg");
		FileOutputStream out = new FileOutputStream(notImage);
		out.write("no image".getBytes());
		out.close();
		pick(sender, "content://gallery.stand.in/images/8", MediaStore.MediaColumns.DATA, notImage.getPath());
		// The failure must both show the toast and close the progress dialog.
		Jobs.await("failure", () -> "发送图片失败".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());

		// A cloud app's photo has a name but no file path.
		pick(sender, "content://cloud.stand.in/photos/1", OpenableColumns.DISPLAY_NAME, "photo.jpg");
		// The cloud Uri answers only DISPLAY_NAME, so no file path is found and the send fails at
		// once, without any wait.
		assertEquals("发送图片失败", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderAmountsAreCheckedBeforeAnythingIsSentAndServerRefusalIsShown() throws Exception {
		Jobs.login(ShoppingJobsTest.VIEWER, "136001");
		CreateOrderActivity create = open(CreateOrderActivity.class, "phoneNum", "13700137001");
		// With both amounts empty, the first check fires.
		create.findViewById(R.id.btn_finish).performClick();
		assertEquals("订单金额不能为空", toast());
		type(create, R.id.ev_contract_price, "100");
		// Paid 150 against an order of 100 is refused before any request is made.
		type(create, R.id.ev_current_price, "150");
		create.findViewById(R.id.btn_finish).performClick();
		assertEquals("已付金额不能比订单金额大", toast());
		// Idling runs any posted work, and the screen must still be open afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(create.isFinishing());

		// Without a clerk's phone the server refuses, and the screen shows its message.
		CreateOrderActivity noClerk = open(CreateOrderActivity.class);
		// This screen was opened without phoneNum, so the request goes out without a clerk's
		// phone.
		type(noClerk, R.id.ev_contract_price, "100");
		type(noClerk, R.id.ev_current_price, "100");
		noClerk.findViewById(R.id.btn_finish).performClick();
		// Progress shows until the answer comes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Jobs.await("refusal", () -> "缺少参数 sales".equals(toast()));
		// The refusal closes the progress dialog and leaves the screen open for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(noClerk.isFinishing());
	}

	@Test
	public void orderWaitSoundPlaysAgainAfterComingBackAndIsReleasedOnLeaving() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityController<LoadNewOrderActivity> wait = Robolectric.buildActivity(LoadNewOrderActivity.class,
				new Intent(app(), LoadNewOrderActivity.class)).setup();
		// player is a private field read by reflection so its shadow can be driven; EMULATE makes
		// calls in a wrong state act as on a device instead of failing the test.
		Field field = LoadNewOrderActivity.class.getDeclaredField("player");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(wait.get());
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		wait.get().findViewById(R.id.btn_retry).performClick();
		// A full leave-and-return cycle; after it the sound stays stopped until retry is tapped
		// again.
		wait.pause().stop().restart().start().resume();
		assertFalse(player.isPlaying());
		wait.get().findViewById(R.id.btn_retry).performClick();
		assertTrue(player.isPlaying());

		// Leaving for good releases the player, which puts its shadow in END.
		wait.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The countdown's last tick still comes after the screen is gone.
		Thread.sleep(1500);
		// Idling after the sleep runs the countdown's last tick on the destroyed screen, and the
		// test fails if that tick throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void serverFailuresShowTheCodesMessageOrRetry() throws Exception {
		// No one is logged in here, so the bill request is refused and the empty view reports no
		// records.
		WalletBillActivity bills = open(WalletBillActivity.class);
		Jobs.await("not logged in", () -> "请先登录".equals(toast()));
		assertEquals("您没有数据记录", text(bills, R.id.loadingView_Text1));

		// An unknown clerk phone makes the load fail, and the loading view shows the network error
		// text with its retry button.
		SalesInfoActivity clerk = open(SalesInfoActivity.class, "user_phone", "13700139999");
		Jobs.await("failure", () -> clerk.findViewById(R.id.loadingView_Btn).getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.network_error), text(clerk, R.id.loadingView_Text1));

		// The detail of an order that the server doesn't know.
		OrderDetailActivity detail = open(OrderDetailActivity.class, "ordernumber", "20269999");
		// A failed detail load also shows the retry button.
		Jobs.await("failure", () -> detail.findViewById(R.id.loadingView_Btn).getVisibility() == View.VISIBLE);
	}
}
