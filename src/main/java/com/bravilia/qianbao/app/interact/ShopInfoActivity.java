/*
 * Shows one shop's details, fetched by posting the intent's shop_id, and reacts to taps on them.
 * onStart calls loadShopInfo until a type-1 response has been rendered once. onSuccessful then
 * fills the brand, shop name, sales contact rows, category, level, tags and discount rows. When
 * the intent carries no category_name but does carry sales_phone, a second request of type 107
 * fetches the salesperson and puts their name in the category line. The numbers 1 and 107 given to
 * each ResponseHandler are the values both callbacks switch on.
 */
package com.bravilia.qianbao.app.interact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.pay.parser.PayDetailParser;
import com.bravilia.qianbao.app.webview.SquareWebActivity;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.model.BroadcastInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;

public class ShopInfoActivity extends BaseFragmentActivity implements
		OnClickListener, ResponseCallback {

	/**
	 * Read once in onCreate and sent as the shop_id parameter on every load, including retries.
	 */
	private String shopId;

	/**
	 * The taps handled in onClick are wired only after this field is set to a non-null value in
	 * onSuccessful.
	 */
	private ShopInfo shopInfo;

	private TextView brandNameText;
	private TextView shopNameText;
	private TextView categoryName;
	private TextView levelName;
	private TextView tags;
	private LinearLayout salesLayout;

	private View discountLayout;
	private View advantageLayout, advantageLine1, advantageLine2;
	private TextView advantageText;
	private TextView braviliaDiscount, shopDiscount;

	LoadingView loadingView;
	/**
	 * Set after the first non-null type-1 response is rendered. It stops onStart from reloading on
	 * each return to the screen, and it stops a later response from adding the sales rows again.
	 */
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shop_id");
		setContentView(R.layout.activity_shop_info);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!loaded) {
			loadShopInfo();
		}
	}

	/**
	 * Shows the loading dialog, then posts shop_id; the reply is parsed by ShopInfoParser and
	 * reaches the callbacks tagged 1.
	 */
	final void loadShopInfo() {
		getLoadingDialog().showMessage("获取中...");
		RequestParams params = new RequestParams();
		params.put("shop_id", shopId);
		HttpClient.post(
				params,
				new ResponseHandler(this, ApiUrls.getTalkUserShopInfoUrl,
						1, null, new ShopInfoParser(
								this), this));
	}

	@Override
	protected final void initView() {
		TextView titleView = (TextView) findViewById(R.id.titleview);
		titleView.setText(R.string.title_shop_info);

		findViewById(R.id.left_icon).setVisibility(View.VISIBLE);
		TextView backText = (TextView) findViewById(R.id.leftText);
		backText.setText(R.string.common_return);
		backText.setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(
				new ShopBackClickListener(this));

		brandNameText = (TextView) findViewById(R.id.brank_name);
		shopNameText = (TextView) findViewById(R.id.brank_addr);

		salesLayout = (LinearLayout) findViewById(R.id.layout_sales);

		categoryName = (TextView) findViewById(R.id.category_name);
		levelName = (TextView) findViewById(R.id.level_name);
		tags = (TextView) findViewById(R.id.tags);

		discountLayout = findViewById(R.id.layout_discount_infos);
		advantageLayout = findViewById(R.id.layout_advantage);
		advantageLine1 = findViewById(R.id.line_advantage_1);
		advantageLine2 = findViewById(R.id.line_advantage_2);
		advantageText = (TextView) findViewById(R.id.tv_advantage);
		braviliaDiscount = (TextView) findViewById(R.id.tv_bravilia_discount);
		shopDiscount = (TextView) findViewById(R.id.tv_shop_discount);

		loadingView = (LoadingView) findViewById(R.id.loadingView);
	}

	@Override
	protected final void initListener() {
		loadingView.setRetryListener(new ShopInfoClickListener(this));
	}

	@Override
	protected final void loadData() {

	}

	@Override
	public final String getPageName() {
		return "店铺详情页面";
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		dismissLoadingDialog();
		switch (response.type) {
		case 1:
			// Stored before the loaded check, so a later response replaces the data that taps read
			// even though the views are not redrawn.
			shopInfo = (ShopInfo) response.data;
			ShopInfo shop = shopInfo;
			if (!loaded && shop != null) {
				loaded = true;
				Intent intent = getIntent();
				// The category shown comes from the intent's category_name extra and replaces
				// whatever the response held in that field.
				shop.categoryName = intent.getStringExtra("category_name");

				shopNameText.setOnClickListener(this);
				brandNameText.setText(shop.brandName);
				shopNameText.setText(shop.shopName);

				// The two separator lines and the sales layout are shown together, and only when
				// there is at least one sale.
				if (shop.sales != null && !shop.sales.isEmpty()) {
					findViewById(R.id.line_above_sales).setVisibility(
							View.VISIBLE);
					salesLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.line_below_sales).setVisibility(
							View.VISIBLE);
					LayoutInflater inflater = LayoutInflater.from(context);
					for (ShopSale sale : shop.sales) {
						View v = inflater.inflate(
								R.layout.item_sales_name_phone, null);
						TextView userName = (TextView) v
								.findViewById(R.id.user_name);
						TextView userPhone = (TextView) v
								.findViewById(R.id.user_phone);
						if (!TextUtils.isEmpty(sale.name)) {
							userName.setText(sale.name);
							userName.setVisibility(View.VISIBLE);
						}
						userPhone.setText(sale.phone);
						// The phone goes into the row's tag, where TagCopyClickListener reads it
						// to dial. listener is a field initializer, so it already exists when this
						// runs.
						v.setTag(sale.phone);
						v.setOnClickListener(listener);
						salesLayout.addView(v);
					}
				}

				// Without a category, the line is hidden and, if sales_phone is present, a
				// type-107 request looks up that salesperson; its success shows the line again
				// with their name.
				if (TextUtils.isEmpty(shop.categoryName)) {
					categoryName.setVisibility(View.GONE);

					String phone = intent.getStringExtra("sales_phone");
					if (!TextUtils.isEmpty(phone)) {
						RequestParams params = new RequestParams();
						params.add("sales", phone);
						HttpClient
								.post(params,
										new ResponseHandler(
												context,
												ApiUrls.salesInfoUrl,
												107,
												null, new PayDetailParser(),
												this));
					}
				} else {
					categoryName.setText(shop.categoryName);
				}
				// Levels 1 to 3 map to fixed labels; any other value, such as 0, leaves the text
				// empty.
				switch (shop.level) {
				case 1:
					levelName.setText("(小资级)");
					break;
				case 2:
					levelName.setText("(中产级)");
					break;
				case 3:
					levelName.setText("(土豪级)");
					break;
				default:
					levelName.setText("");
					break;
				}
				if (!TextUtils.isEmpty(shop.tags)) {
					tags.setVisibility(View.VISIBLE);
					tags.setText(shop.tags);
				}

				// The discount block and its separators appear if any of the three texts is
				// present; each row below is then shown by its own check.
				if (!TextUtils.isEmpty(shop.advantage)
						|| !TextUtils.isEmpty(shop.shopDiscount)
						|| !TextUtils.isEmpty(shop.braviliaDiscount)) {
					discountLayout.setVisibility(View.VISIBLE);

					findViewById(R.id.line_above_discount).setVisibility(
							View.VISIBLE);
					findViewById(R.id.line_below_discount).setVisibility(
							View.VISIBLE);
				}

				if (!TextUtils.isEmpty(shop.advantage)) {
					advantageLayout.setVisibility(View.VISIBLE);
					advantageText.setText(shop.advantage);
				}

				if (!TextUtils.isEmpty(shop.braviliaDiscount)) {
					advantageLine1.setVisibility(View.VISIBLE);
					braviliaDiscount.setVisibility(View.VISIBLE);
					braviliaDiscount.setText(shop.braviliaDiscount);
					braviliaDiscount.setOnClickListener(this);
					braviliaDiscount.setTag(shop.braviliaDiscountUrl);
				}

				if (!TextUtils.isEmpty(shop.shopDiscount)) {
					advantageLine2.setVisibility(View.VISIBLE);
					shopDiscount.setVisibility(View.VISIBLE);
					shopDiscount.setText(shop.shopDiscount);
					shopDiscount.setOnClickListener(this);
					shopDiscount.setTag(shop.shopDiscountUrl);
				}
			}
			// Hidden for every type-1 success, including a null or repeated response that skipped
			// the rendering above.
			loadingView.hide();
			break;
		case 107:
			categoryName.setVisibility(View.VISIBLE);
			categoryName
					.setText(((com.bravilia.qianbao.app.pay.model.SalesInfo) response.data).name);
			break;
		}
	}

	final OnClickListener listener = new TagCopyClickListener(this);

	@Override
	public void onFailure(ApiResponse response) {
		dismissLoadingDialog();
		// The retry listener on loadingView calls loadShopInfo again; a failed sales lookup (107)
		// leaves the loaded page shown.
		if (response.type == 1) {
			loadingView.setState(LoadingState.SHOW_FAILURE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bravilia_discount:
			BroadcastInfo braviliaDiscountItem = new BroadcastInfo(
					shopInfo.braviliaDiscountUrl, shopInfo.braviliaDiscount, "新窝钱包");
			Intent braviliaIntent = new Intent(this, SquareWebActivity.class);
			braviliaIntent.putExtra("webItem", braviliaDiscountItem);
			startActivity(braviliaIntent);
			break;
		case R.id.tv_shop_discount:
			BroadcastInfo shopDiscountItem = new BroadcastInfo(
					shopInfo.shopDiscountUrl, shopInfo.shopDiscount, "新窝钱包");
			Intent shopIntent = new Intent(this, SquareWebActivity.class);
			shopIntent.putExtra("webItem", shopDiscountItem);
			startActivity(shopIntent);
			break;
		case R.id.brank_addr:
			Intent intent = getIntent();
			// Coordinates come from the response first. If either is exactly 0, both are replaced
			// by the intent's latitude and longitude extras, which default to 0. For example, 31.2
			// and 0 from the response are both swapped for the intent's values.
			if (shopInfo.latitude == 0 || shopInfo.longitude == 0) {
				shopInfo.latitude = intent.getDoubleExtra("latitude", 0);
				shopInfo.longitude = intent.getDoubleExtra("longitude", 0);
			}
			// If either value is still 0 after the fallback, a long toast is shown instead of the
			// chooser; otherwise both values go to the map chooser as strings.
			if (shopInfo.latitude == 0 || shopInfo.longitude == 0) {
				IconTitleToast.makeText(context, "该门店尚未提供位置，无法进行导航",
						Toast.LENGTH_LONG).show();
			} else {
				DialogHelper.showMapChooser(this,
						String.valueOf(shopInfo.latitude), String.valueOf(shopInfo.longitude));
			}
			break;
		}
	}

}
