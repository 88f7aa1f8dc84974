/*
 * Shows a salesperson's brand, shop, name, phone and discount text, looked up by the phone number
 * passed in the intent. onCreate stores the number and sets the layout. initView binds the views
 * and starts the request at once. initListener attaches retry and phone-tap listeners, so it
 * depends on initView having already assigned loadingView and userPhoneView. The response arrives
 * in onSuccessful, which fills the views and hides the loading view, or in onFailure, which
 * switches the loading view to its failure state.
 */
package com.bravilia.qianbao.app.interact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;

/**
 * 经销资料展示页面
 * 
 * 
 */
public class SalesInfoActivity extends BaseFragmentActivity implements
		ResponseCallback {

	TextView brandNameView;
	TextView shopNameView;
	TextView userNameView;
	TextView userPhoneView;
	TextView information1View;
	TextView infoView;
	String userPhone;
	LoadingView loadingView;

	/**
	 * 加载销售信息
	 */
	final void loadSalesInfo() {
		RequestParams params = new RequestParams();
		// userPhone is null when the extra was absent, and it is sent as it is.
		params.put("user_phone", userPhone);
		HttpClient
				.get(params,
						new ResponseHandler(this, ApiUrls.getTalkUserInfoUrl, 1,
								null, new SalesInfoParser(this), this));
	}


	@Override
	protected final void initView() {

		TextView title = (TextView) findViewById(R.id.titleview);
		title.setText(R.string.title_sales_info);
		findViewById(R.id.left_icon).setVisibility(View.VISIBLE);
		TextView left = (TextView) findViewById(R.id.leftText);
		left.setText(R.string.common_return);
		left.setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(
				new SalesBackClickListener(this));

		brandNameView = (TextView) findViewById(R.id.brank_name);
		shopNameView = (TextView) findViewById(R.id.brank_addr);
		userNameView = (TextView) findViewById(R.id.user_name);
		userPhoneView = (TextView) findViewById(R.id.user_phone);
		information1View = (TextView) findViewById(R.id.information1);
		infoView = (TextView) findViewById(R.id.info);
		
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadSalesInfo();
	}

	@Override
	protected final void initListener() {
		loadingView.setRetryListener(new SalesRetryClickListener(this));
		userPhoneView.setOnClickListener(new SalesLayoutClickListener(this));
	}

	@Override
	protected final void loadData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPhone = getIntent().getStringExtra("user_phone");
		setContentView(R.layout.chat_side_info);
	}

	/** 设置PageName */
	@Override
	public final String getPageName() {
		return this.getString(R.string.page_salesmen);
	}
	
	@Override
	public void onSuccessful(ApiResponse response) {
		SalesInfo salesInfo = (SalesInfo) response.data;
		// A null result leaves the layout's default texts in place but still hides the loading
		// view.
		if (salesInfo != null) {
			brandNameView.setText(salesInfo.brandName);
			shopNameView.setText(salesInfo.shopName);
			userNameView.setText(salesInfo.name);
			userPhoneView.setText(salesInfo.telephone);
			// An empty or null discount hides both the label view and the value view; setText
			// below still runs on the hidden view.
			if (TextUtils.isEmpty(salesInfo.discount)) {
				information1View.setVisibility(View.GONE);
				infoView.setVisibility(View.GONE);
			}
			infoView.setText(salesInfo.discount);
		}
		loadingView.hide();
	}

	@Override
	public void onFailure(ApiResponse response) {
		loadingView.setState(LoadingState.SHOW_FAILURE);
	}
}
