/*
 * Lists shops near the device's location, filtered by an optional category and brand. onCreate
 * registers for login-status changes, starts a location request and loads categories. The location
 * listener stores the first fix and calls loadNearShops, whose reply fills ShopAdapter. Categories
 * are chosen in an in-page popup driven by panelState and this package's listener classes, while
 * brands are chosen in NearBrandInfoActivity, started for result with request code 1000. Both
 * request types share onSuccessful and onFailure, told apart by LOAD_CATEGORY and NEAR_SHOP, and
 * pull-to-refresh or the retry button restart location so that the next fix triggers a fresh shop
 * load.
 */
package com.bravilia.qianbao.app.brand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.CategoryAdapter;
import com.bravilia.qianbao.app.adapter.ShopAdapter;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.pay.InviteSalesActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BrandGoodsParser;
import com.bravilia.qianbao.parser.NearbyShopParser;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.MapNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class NearBrandActivity extends BaseFragmentActivity implements
		View.OnClickListener, StatusCallback, ResponseCallback {
	
	/**
	 * Category list shared with the popup adapter and the listeners. It is filled first from
	 * ParityDatabase and replaced only by a non-empty server reply.
	 */
	ArrayList categories;
	private ArrayList nearShops;
	CategoryInfo selectedCategory;
	/**
	 * Only its categoryId and categoryName are used. Null means no brand filter.
	 */
	CategoryInfo selectedBrand;
	
	/**
	 * -1 未点开 0 分类 1品牌
	 */
	int panelState = -1;
	TextView addressView;
	TextView categoryText, brandText;
	ImageView arrowImage;
	View categoryLayout;
	private View brandLayout;
	View popupLayout;
	private ListView popupListView;
	private View clickView;
	private ListView listView;
	private PullToRefreshListView pullRefreshListView;
	private LoadingView loadingView;
	ShopAdapter shopAdapter;
	private CategoryAdapter categoryAdapter;
	
	
	/**
	 * Latest fix stored by NearBrandLocationListener. It is null until the first fix and again
	 * after a refresh or retry, and that null is what makes the listener's next fix trigger a shop
	 * load.
	 */
	BDLocation location;
	
	/**
	 * Receives the messages posted by onStatusChanged and handles them through
	 * NearBrandHandler.dispatchMessage.
	 */
	private Handler handler = new NearBrandHandler(this);
	
	final void loadCategories() {
		MapNavigator.getInstance().stopLocation();
		// Cached categories are shown at once. The request below may replace them.
		categories = ParityDatabase.getInstance(this).getCategories();
		categoryAdapter.setItems(categories);
		RequestParams params = new RequestParams();
		params.put("need_brand", "1");
		PrefsStore prefs = PrefsStore.getInstance(this);
		// Sent as "timestamp". The value is 0 when nothing has been stored under
		// NearCategoryChangeTime.
		long ts = prefs.prefs.getLong("NearCategoryChangeTime", 0L);
		params.put("timestamp", ts);
		ResponseHandler handler = new ResponseHandler(this, ApiUrls.categoryUrl,
				LOAD_CATEGORY, null, new BrandGoodsParser(), this);
		HttpClient.request(params, handler);
	}


	
	/**
	 * Until a usable location fix has arrived it sends nothing and closes the loading dialog that
	 * its callers show; "0" for category or brand means no filter.
	 */
	final void loadNearShops() {
		if (location == null) {
			dismissLoadingDialog();
			return;
		}
		double lat = location.getLatitude();
		double lng = location.getLongitude();

		String categoryId = selectedCategory == null ? "0"
				: selectedCategory.categoryId;
		String brandId = selectedBrand == null ? "0" : 	selectedBrand.categoryId;
		// A fix whose latitude or longitude is exactly 0 is treated like no fix: the dialog is
		// closed and nothing is sent.
		if (lat == 0 || lng == 0) {
			dismissLoadingDialog();
			return;
		}

		RequestParams params = new RequestParams();
		// Coordinates are sent as decimal strings from String.valueOf, so a latitude of 31.2
		// becomes "31.2".
		params.put("latitude", String.valueOf(lat));
		params.put("longitude", String.valueOf(lng));
		params.put("category_id", categoryId);
		params.put("brand_id", brandId);

		ResponseHandler handler = new ResponseHandler(this, ApiUrls.nearShopUrl, NEAR_SHOP,
				null, new NearbyShopParser(), this);
		HttpClient.request(params, handler);
	}
	
	final void openInviteSales() {
		// Reached from onClick when the user is logged in, or from NearBrandHandler after a login
		// reports status 102.
		Intent intent = new Intent(context, InviteSalesActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	protected final void initView() {
		((TextView) findViewById(R.id.titleview)).setText(R.string.lbsshop_title);

		TextView leftButton = (TextView) findViewById(R.id.leftText);
		leftButton.setText("首页");
		leftButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		TextView rightButton = (TextView) findViewById(R.id.rightText);
		rightButton.setText("没找到店铺");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		addressView = (TextView) findViewById(R.id.addr);
		arrowImage = (ImageView) findViewById(R.id.arrow_left);
		categoryText = (TextView) findViewById(R.id.category);
		brandText = (TextView) findViewById(R.id.brand);
		categoryLayout = findViewById(R.id.categoryLayout);
		brandLayout = findViewById(R.id.brandLayout);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Shops are shown in the wrapper's inner ListView, while refresh callbacks and
		// onRefreshComplete go through the wrapper itself.
		listView = (ListView) pullRefreshListView.getRefreshableView();
		listView.setDivider(null);
		
		pullRefreshListView.setOnRefreshListener(new NearBrandRefreshListener(this));
		
		popupLayout = findViewById(R.id.popupLayout);
		popupListView = (ListView) findViewById(R.id.popupListView);
		clickView = findViewById(R.id.clickView);
		
		// Header row placed above the categories. Tapping it clears the category filter. Because
		// it is a ListView header, it shifts the popup list's positions by one.
		View allLayout = View.inflate(this, R.layout.near_category_item_all,
				null);
		allLayout.setOnClickListener(new ClearCategoryClickListener(this));
		popupListView.addHeaderView(allLayout);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		shopAdapter = new ShopAdapter(this);
		listView.setAdapter(shopAdapter);
		categoryAdapter = new CategoryAdapter(this);
		popupListView.setAdapter(categoryAdapter);
	}

	@Override
	public final void onStatusChanged(boolean isLogin, int status) {
		// Only login events are forwarded. They are posted as what 2 with the status in arg1, and
		// NearBrandHandler acts on status 102.
		if (isLogin) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = status;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected final void initListener() {
		categoryLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		clickView.setOnClickListener(this);
		loadingView.setRetryListener(this);
		// Category taps in the popup go to CategorySelectListener, and shop taps go to
		// NearShopItemClickListener.
		categoryAdapter.setOnCategoryClickListener(new CategorySelectListener(this));
		listView.setOnItemClickListener(new NearShopItemClickListener(this));
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_near);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results from the brand picker (request code 1000) are handled. A cancelled or empty
		// result changes nothing.
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			String brandId = data.getStringExtra("brandId");
			String brandName = data.getStringExtra("brandName");
			// Brand id "0" clears the brand filter. The shop list is still reloaded, but without
			// showing the loading dialog.
			if ("0".equals(brandId)) {
				selectedBrand = null;
				brandText.setText("品牌");
				brandText.setTextColor(getResources().getColor(R.color.text3));
			} else {
				if (selectedBrand == null) {
					selectedBrand = new CategoryInfo();
				}else {
					// Picking the brand that is already selected returns early, with no reload.
					if (selectedBrand.categoryId.equals(brandId)) {
						return;
					}
				}
				selectedBrand.categoryId = brandId;
				selectedBrand.categoryName = brandName;
				brandText.setText(brandName);
				brandText.setTextColor(getResources().getColor(R.color.text5));
				getLoadingDialog().showMessage("加载中...");
			}
			loadNearShops();
		} 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.rightText:
			// Inviting sales needs a login. Otherwise status 102 is set before the login page
			// opens, and a later login event carrying that status reaches openInviteSales through
			// onStatusChanged and NearBrandHandler.
			boolean isLogin = PrefsStore.getInstance(context).isLogin();
			if (isLogin) {
				openInviteSales();
			} else {
				StatusDispatcher.setStatus(102);
				IntentNavigator.openLogin(this);
			}
			break;
		case R.id.categoryLayout:
			// A tap while the category panel is open (panelState 0) closes it. Any other state
			// opens it.
			if (panelState == 0) {
				panelState = -1;
				popupLayout.setVisibility(View.GONE);
				arrowImage.setImageResource(R.drawable.arrow_down);
			} else {
				categoryLayout
						.setBackgroundResource(R.drawable.tab_bg_left_focus);
				panelState = 0;
				popupLayout.setVisibility(View.VISIBLE);
				arrowImage.setImageResource(R.drawable.arrow_up);

				// Cached categories are bound each time the popup opens. Only a null or empty list
				// triggers a fetch, with the loading dialog shown.
				categoryAdapter.setItems(categories);

				if (categories == null || categories.size() == 0) {
					getLoadingDialog().showMessage("加载中...");
					loadCategories();
				}
			}
			break;
		case R.id.brandLayout:
			panelState = 1;
			Intent intent = new Intent(this, NearBrandInfoActivity.class);
			// "0" stands for no category, the same convention loadNearShops uses. The picker's
			// answer comes back in onActivityResult under code 1000.
			String categoryId = "0";
			if (selectedCategory != null) {
				categoryId = selectedCategory.categoryId;
			}
			intent.putExtra("categoryId", categoryId);
			categoryLayout.setBackgroundResource(R.drawable.tab_bg_left_detail);
			popupLayout.setVisibility(View.GONE);
			arrowImage.setImageResource(R.drawable.arrow_down);
			startActivityForResult(intent, 1000);
			break;
		case R.id.clickView:
			panelState = -1;

			categoryLayout.setBackgroundResource(R.drawable.tab_bg_left_detail);
			popupLayout.setVisibility(View.GONE);
			arrowImage.setImageResource(R.drawable.arrow_down);
			break;
		case R.id.loadingView_Btn:
			// Retry waits 2000 ms before RetryLoadTask reloads any missing categories and restarts
			// location.
			new Handler().postDelayed(new RetryLoadTask(this), 2000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so status changes reach this activity only
		// between the two.
		StatusDispatcher.addListener(this);
		setContentView(R.layout.near_brand_activity);
		
		MapNavigator.getInstance().requestLocation(new NearBrandLocationListener(this));
		MapNavigator.getInstance().startLocation();
		
		// Categories are fetched from the start, independently of the location fix that drives the
		// shop request.
		loadCategories();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatusDispatcher.removeListener(this);
	}
	
	@Override
	public void onFailure(ApiResponse apiResponse) {
		// Every failure closes the dialog and shows a toast. When errorMsg is empty, a generic
		// network message is shown instead.
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(apiResponse.errorMsg)) {
			IconTitleToast.makeText(context, apiResponse.errorMsg,
					Toast.LENGTH_LONG).show();
		}
		else {
			IconTitleToast.makeText(context, R.string.network_error_new).show();
		}

		switch (apiResponse.type) {
		// A failed category load keeps whatever categories are already held.
		case LOAD_CATEGORY:
			break;
		case NEAR_SHOP:
			// A failed shop load still ends the pull-to-refresh animation. The failure view
			// appears only when no shops are shown, so an earlier list stays visible.
			pullRefreshListView.onRefreshComplete();
			if (nearShops == null || nearShops.size() == 0) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setState(LoadingState.SHOW_FAILURE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessful(ApiResponse apiResponse) {
		dismissLoadingDialog();
		switch (apiResponse.type) {
		case LOAD_CATEGORY:
			ArrayList newCategories = (ArrayList) apiResponse.data;
			// A null or empty reply keeps the current categories and leaves the database
			// untouched. A non-empty reply is saved as the new cache.
			if (newCategories != null && newCategories.size() > 0) {
				categories = newCategories;
				ParityDatabase db = ParityDatabase.getInstance(this);
				db.saveCategories(categories);
				categoryAdapter.setItems(categories);
			}
			break;
		case NEAR_SHOP:
			// The reply replaces the list entirely, and the view scrolls back to the top.
			nearShops = (ArrayList) apiResponse.data;
			shopAdapter.setShops(nearShops);
			listView.setSelection(0);
			pullRefreshListView.onRefreshComplete();
			loadingView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Type codes that tag each request so the shared callbacks can tell replies apart.
	 */
	private static final int LOAD_CATEGORY = 1;
	private static final int NEAR_SHOP = 3;
}
