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

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.interact.SalesInfoActivity;
import com.bravilia.qianbao.app.order.CreateOrderActivity;
import com.bravilia.qianbao.app.search.ImmAddActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.app.wallet.SendImageActivity;
import com.bravilia.qianbao.app.wallet.WalletBillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the shopping jobs rest on: nearby filters, search match, coupon states, order checks, failures. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {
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
		near.findViewById(R.id.categoryLayout).performClick();
		ListView categories = (ListView) near.findViewById(R.id.popupListView);
		Jobs.await("categories", () -> categories.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("沙发|床|", "瓷砖|"), rowTexts(categories).subList(1, 3));
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.rightLayout).performClick();
		Jobs.await("beds nearby", () -> list.getAdapter().getCount() == 3);
		List<String> rows = rowTexts(list);
		assertEquals("床", text(near, R.id.category));
		assertTrue(rows.toString(), rows.get(1).startsWith("美林床品专卖|(省钱级)|1.9km|") && rows.get(2).startsWith("安居家具二店|(居家级)|2.2km|"));

		near.findViewById(R.id.categoryLayout).performClick();
		categories.getAdapter().getView(0, null, categories).performClick();
		Jobs.await("all shops nearby", () -> list.getAdapter().getCount() == 5);
	}

	@Test
	public void homeTabWithGpsOffAsksToTurnItOnAndStillOpensNearbyShops() throws Exception {
		MainTabActivity main = ShoppingJobsTest.mainTab(R.id.tab_layout1);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(provider, false);
		}
		main.findViewById(R.id.cooperation_brand).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		clickInDialog(R.id.cancle);
		assertEquals(NearBrandActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchMatchesNameBrandOrAddressAndEmptyKeywordFindsNothing() throws Exception {
		ImmAddActivity search = open(ImmAddActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView);
		type(search, R.id.keywordtxt, "延安路");
		search.findViewById(R.id.finishbtn).performClick();
		Jobs.await("shop found", () -> list.getAdapter().getCount() == 1);
		assertEquals("东方瓷砖展厅||延安路300号|", rowTexts(list).get(0));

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
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("25.00|获取消费金额3%返券|已领取|",
				"88.00|新窝商城购物返券|领取|", "购物凭证审核中|新窝商城购物返券|审核中|",
				"照片不清晰，请重新提交|新窝商城购物返券|重新提交|", "15.00|冻结的现金券|审核未通过|")));
		assertEquals("25.00", text(coupons, R.id.count));
		assertEquals("待领取现金券金额(元):103.00", text(coupons, R.id.uncoupon));

		coupons.findViewById(R.id.sendImageBtn).performClick();
		SendImageActivity sender = Jobs.next(coupons, SendImageActivity.class);
		sender.findViewById(R.id.sendBtn).performClick();
		assertEquals("请选择上传的图片", toast());
		assertFalse(sender.isFinishing());
	}

	@Test
	public void orderAmountsAreCheckedBeforeAnythingIsSentAndServerRefusalIsShown() throws Exception {
		Jobs.login(ShoppingJobsTest.VIEWER, "136001");
		CreateOrderActivity create = open(CreateOrderActivity.class, "phoneNum", "13700137001");
		create.findViewById(R.id.btn_finish).performClick();
		assertEquals("订单金额不能为空", toast());
		type(create, R.id.ev_contract_price, "100");
		type(create, R.id.ev_current_price, "150");
		create.findViewById(R.id.btn_finish).performClick();
		assertEquals("已付金额不能比订单金额大", toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(create.isFinishing());

		// Without a clerk's phone the server refuses, and the screen shows its message.
		CreateOrderActivity noClerk = open(CreateOrderActivity.class);
		type(noClerk, R.id.ev_contract_price, "100");
		type(noClerk, R.id.ev_current_price, "100");
		noClerk.findViewById(R.id.btn_finish).performClick();
		Jobs.await("refusal", () -> "缺少参数 sales".equals(toast()));
		assertFalse(noClerk.isFinishing());
	}

	@Test
	public void serverFailuresShowTheCodesMessageOrRetry() throws Exception {
		WalletBillActivity bills = open(WalletBillActivity.class);
		Jobs.await("not logged in", () -> "请先登录".equals(toast()));
		assertEquals("您没有数据记录", text(bills, R.id.loadingView_Text1));

		SalesInfoActivity clerk = open(SalesInfoActivity.class, "user_phone", "13700139999");
		Jobs.await("failure", () -> clerk.findViewById(R.id.loadingView_Btn).getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.network_error), text(clerk, R.id.loadingView_Text1));
	}
}
