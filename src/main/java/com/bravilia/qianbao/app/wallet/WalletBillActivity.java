/*
 * Shows the wallet bill history in a list. loadBills puts the loading view into its loading state
 * and sends an empty request with response type 101, parsed by BillListParser. onSuccessful hands
 * the parsed list to BillHistoryAdapter and shows a no-record state when it is empty. onFailure
 * shows a retryable failure state for error code -100. For other errors it shows a toast and then
 * the no-record state. Retry goes through BillRefreshListener, which is built with this activity.
 */
package com.bravilia.qianbao.app.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.wallet.adapter.BillHistoryAdapter;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;

import java.util.ArrayList;

public class WalletBillActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {

	private ListView listView;
	private LoadingView loadingView;
	private BillHistoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// loadBills uses loadingView, which initView assigns.
		loadBills();
	}
	
	@Override
	protected final void initView() {
		((TextView)findViewById(R.id.titleview)).setText("家居宝账单");
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		this.loadingView = (LoadingView)findViewById(R.id.loadingView);
		this.listView = (ListView)findViewById(R.id.list);
		this.adapter = new BillHistoryAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setDivider(null);
		this.listView.setBackgroundResource(R.color.pay_history_list_background);
		this.loadingView.setRetryListener(new BillRefreshListener(this));
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_wallet_bill);
	}

	final void loadBills() {
		this.loadingView.setState(LoadingState.SHOW_LOADING);
		BillListParser parser = new BillListParser(this);
		// The request has no parameters; code 101 routes the reply to the matching case in
		// onSuccessful.
		HttpClient.send(new RequestParams(), new ResponseHandler(this.context, ApiUrls.getWalletHistoryUrl, 101, null, parser, this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		}
	}

	public void onSuccessful(ApiResponse rsp) {
		switch (rsp.type) {
		case 101:
			loadingView.hide();
			// rsp.data is cast to an ArrayList and handed to the adapter as it is.
			ArrayList resultBills = (ArrayList) rsp.data;
			adapter.setBills(resultBills);
			// The count is read after setBills, so an empty result shows the no-record placeholder
			// instead of a blank list.
			if (adapter.getCount() == 0) {
				this.loadingView.setState(LoadingState.SHOW_DEFAULT_NO_RECORD);
			} else {
				this.loadingView.hide();
			}
			break;
		}
	}

	public void onFailure(ApiResponse rsp) {
		this.dismissLoadingDialog();
		// Code -100 shows the failure state with its retry listener. Other errors show the server
		// message, or a generic network error when there is none, and then the no-record state.
		if (rsp.errorCode == -100) {
			this.loadingView.setState(LoadingState.SHOW_FAILURE);
		} else {
			if (rsp != null && !TextUtils.isEmpty(rsp.errorMsg)) {
				IconTitleToast.makeText(this.context, rsp.errorMsg, Toast.LENGTH_LONG).show();
			} else {
				IconTitleToast.makeText(this.context, R.string.network_error_new).show();
			}

			this.loadingView.setState(LoadingState.SHOW_DEFAULT_NO_RECORD);
		}
	}
	
}
