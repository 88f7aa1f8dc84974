/*
 * Lists the user's payment records and opens the matching screen for a tapped record. initView
 * sets up the pull-to-refresh list and sends the list request as type 3. The reply replaces
 * records and refreshes the adapter, and the loading view switches between empty and hidden. A
 * tapped record is routed by its state.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.content.res.Resources;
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
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.ShopInfoListParser;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

public class PayHistoryActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, ResponseCallback {

	private PullToRefreshListView listView;
	private ListView list;
	private PayHistoryAdapter adapter;
	private LoadingView loadingView;

	/**
	 * Replaced as a whole by each type 3 reply.
	 */
	ArrayList records;

	/**
	 * Both colours are resolved once in onCreate from resources.
	 */
	int titleColor;
	int subtitleColor;

	@Override
	protected final void initView() {
		((TextView)findViewById(R.id.titleview)).setText("付款记录");
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(new PayHistoryBackListener(this));
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		loadingView = (LoadingView) findViewById(R.id.loadingViewdata);
		loadingView.setState(LoadingState.SHOW_LOADING);
		list = listView.getRefreshableView();
		adapter = new PayHistoryAdapter(this);
		list.setAdapter(adapter);
		list.setDivider(null);
		list.setBackgroundResource(R.color.pay_history_list_background);
		list.setOnItemClickListener(this);
		loadingView.setRetryListener(new PayHistoryClickListener(this));
		listView.setOnRefreshListener(new PayHistoryRefreshListener(this));
		
		loadHistory();
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_pay_history);
	}

	/**
	 * Type 3 tags this request so that onSuccessful and onFailure can recognise its reply.
	 */
	final void loadHistory() {
		HttpClient.request(new RequestParams(),
				new ResponseHandler(this, ApiUrls.myOrderListUrl, 3, null,
						new ShopInfoListParser(), this));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pay_history);
		
		Resources res = getResources();
		titleColor = res.getColor(R.color.text10);
		subtitleColor = res.getColor(R.color.text5);
	}

	@Override
	public void onFailure(ApiResponse error) {
		// The refresh and loading indicators are cleared first, so no failure path leaves a
		// spinner running.
		dismissLoadingDialog();
		listView.onRefreshComplete();
		loadingView.hide();
		// Type 107 only shows a toast. Other failures show the failure view with retry when the
		// adapter holds no rows, then toast the server message, or a generic error unless the type
		// is 104.
		if (error.type == 107) {
			IconTitleToast.makeText(context, R.string.network_error_new).show();
		} else {
			if (((error.type >= 101) || (error.type <= 103))
					&& (adapter.getCount() == 0)) {
				loadingView.setState(LoadingState.SHOW_FAILURE);
			}
			
			if (!TextUtils.isEmpty(error.errorMsg)) {
				IconTitleToast.makeText(context, error.errorMsg, Toast.LENGTH_LONG).show();
			} else if (!(error.type == 104)) {
				IconTitleToast.makeText(context, R.string.network_error_new).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// ListViewのOnItemClickではヘッダー数を引く必要がある
		OrderInfo order = adapter.getRecord(pos - 1);
		// A record with payType 4 and verifyState 2 opens nothing when tapped.
		if (order.payType == 4) {
			if (order.verifyState == 2) {
				return;
			}
		}
		
		Intent intent = new Intent();
		// Records in other states (cancelled, returned) open nothing.
		switch (order.state) {
		case 0:
			intent.setClass(this, PayEntranceActivity.class);
			// from 1 tells PayEntranceActivity that the full order is attached, so it draws it
			// without a detail request.
			intent.putExtra("from", 1);
			intent.putExtra("order", order);
			break;
		case 1:
		case 2:
			intent.setClass(this, PayHistoryDetailActivity.class);
			intent.putExtra("order", order);
			break;
		default:
			return;
		}
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessful(ApiResponse result) {
		switch (result.type) {
		case 3:

			if (listView != null) {
				listView.onRefreshComplete();
			}
			records = (ArrayList) result.data;
			adapter.notifyDataSetChanged();

			// An empty reply shows the no-record view instead of a blank list.
			if (records.size() == 0) {
				loadingView.setState(LoadingState.SHOW_DEFAULT_NO_RECORD);
			} else {
				loadingView.hide();
			}
			break;
		
		}
	}
}
