/*
 * Shows the shops of one brand, whose id arrives in the "brandid" intent extra. initView wires the
 * list and sends a single shop-list request, and the ResponseCallback methods handle the reply. A
 * successful SHOP_LIST reply replaces the shops field, which BrandShopAdapter reads directly for
 * its count and rows, then notifies the adapter and hides the loading view. A failure closes the
 * loading dialog and shows a toast only when the server sent a message.
 */
package com.bravilia.qianbao.app.brand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.ShopListParser;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class BrandShopActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {
	
	private String brandId;
	/**
	 * BrandShopAdapter reads this field on every getCount and getView call. onSuccessful swaps in
	 * a new list rather than filling this one, so the adapter must be notified after each swap.
	 */
	List shops = new ArrayList();
	private ListView listView;
	private LoadingView loadingView;
	private BrandShopAdapter adapter;
	
	/**
	 * 加载品牌店铺列表
	 */
	private void loadShops() {
		// The brand id is sent as "id". SHOP_LIST tags the request so onSuccessful can tell the
		// reply apart. The null argument is the extra value, which would otherwise come back as
		// apiResponse.extra.
		RequestParams params = new RequestParams();
		params.put("id", brandId);
		ResponseHandler handler = new ResponseHandler(this, ApiUrls.getShopsUrl,
				SHOP_LIST, null, new ShopListParser(), this);
		HttpClient.request(params, handler);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_add_brand_shop);
	}
	
	@Override
	protected final void initView() {
		// The brand id must be set before loadShops at the end of this method, which sends it in
		// the request.
		brandId = this.getIntent().getStringExtra("brandid");
		((TextView) findViewById(R.id.titleview)).setText(R.string.brand_select_shop);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		adapter = new BrandShopAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		loadShops();
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_brand);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			finish();
			break;
		// A reload sends the same brand id again and replaces the whole list when the reply
		// arrives.
		case R.id.finishbtn:
			loadShops();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFailure(ApiResponse apiResponse) {
		dismissLoadingDialog();
		// A null or empty errorMsg shows no toast at all, and the current list stays as it was.
		if (!TextUtils.isEmpty(apiResponse.errorMsg)) {
			IconTitleToast.makeText(context, apiResponse.errorMsg,
					Toast.LENGTH_LONG).show();
		} 
	}

	@Override
	public void onSuccessful(ApiResponse apiResponse) {
		switch (apiResponse.type) {
		case SHOP_LIST:
			// The reply data becomes the adapter's backing list. The cast relies on ShopListParser
			// producing a List.
			shops = (List) apiResponse.data;
			adapter.notifyDataSetChanged();
			loadingView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
	
	/**
	 * Type code for the shop-list request, matched against apiResponse.type in onSuccessful.
	 */
	private static final int SHOP_LIST = 1;
}
