/*
 * Shows the square tab: a pull-to-refresh list of broadcasts from the square-list API, under a
 * loading view that covers the loading, empty, failure and retry states. initViews wires the views
 * and issues the first load; retry, pull refresh and item clicks are handled by separate listener
 * classes that are given this fragment. Every reply first ends a running pull refresh, then fills
 * or updates the adapter or sets the loading view's state.
 */
package com.bravilia.qianbao.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.BroadcastAdapter;
import com.bravilia.qianbao.app.base.HideAndShowFragment;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.MessageListParser;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

public class SquareFragment extends HideAndShowFragment implements OnClickListener, ResponseCallback {
	
	/**
	 * Display width in pixels, read in initViews.
	 */
	public int screenWidth;  //屏幕的宽度
	
	
	public LoadingView loadingView;
	
    /**
     * The host activity, set in onCreate; loadSquare's ResponseHandler and the failure toasts use
     * it.
     */
    Context context;
	
	private PullToRefreshListView refreshList;
	
	/**
	 * Inner ListView of refreshList; the adapter and item clicks are attached to it.
	 */
	private ListView listView = null;
	//廣播適配器
	BroadcastAdapter adapter = null;
	
	public RelativeLayout layoutSquare;

	// 携带一个序列化参数打开指定页面
	static void openActivity(SquareFragment fragment, Class cls, String key, Serializable value) {
		// The value is placed in a Bundle as a Serializable under key, and cls is started from the
		// host activity.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, value);
		intent.putExtras(bundle);
		intent.setClass(fragment.getActivity(), cls);
		fragment.startActivity(intent);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_square;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected final void resumeStatistics() {
		super.resumeStatistics();
	}
    
	@Override
	protected final void initViews() {
		
		refreshList = (PullToRefreshListView) findView(R.id.pull_refresh_list);
		
		listView = refreshList.getRefreshableView();
		
		loadingView=(LoadingView) findView(R.id.loadingView);
		loadingView.setRetryListener(new SquareReloadClickListener(this));
		// The loading state stays until the first reply replaces it.
		loadingView.setState(LoadingState.SHOW_LOADING);
		
		
		layoutSquare=(RelativeLayout) findView(R.id.layout_square);
		
		screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		
		refreshList.setOnRefreshListener(new SquarePullRefreshListener(this));
		listView.setOnItemClickListener(new SquareItemClickListener(this));
		// The first load starts as soon as the views exist.
		loadSquare();
		
	}
	
	final void loadSquare(){
		
		// No request parameters are sent; the reply comes back to this fragment as type 1, parsed
		// by MessageListParser.
		HttpClient.request(null,
			    new ResponseHandler(context,ApiUrls.getSquareListUrl,
			    		1, null, 
			    		new MessageListParser(),  this));
		
	}
	

	@Override
	public final String getTitle() {
		return getString(R.string.page_square_tab);
	}


	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onSuccessful(ApiResponse response) {
		
		
		
		// Ends the pull-refresh indicator on every successful reply, whatever its error code.
		if(refreshList!=null && refreshList.isRefreshing()){
			
				refreshList.onRefreshComplete();
				
			}
		
		// errorCode 0 means success. Any other code shows errorMsg in a toast, even when it is
		// empty, and offers a retry while no list was loaded yet.
		if (response.errorCode == 0 ) {  //加载成功
			
			//没有暂无数据
			ArrayList adapterList = (ArrayList) response.data;
			
			// An empty list shows the no-record state and leaves any earlier adapter content in
			// place.
			if (adapterList.size() == 0) {
				loadingView.setState(LoadingState.SHOW_DEFAULT_NO_RECORD);
			}else{
				
				 // The adapter is created on the first non-empty list and reused afterwards
				 // through setItems.
				 if(adapter ==null){
						listView.getWidth();
						adapter=new BroadcastAdapter(context, adapterList);
						listView.setAdapter(adapter);
					}else{
						adapter.setItems(adapterList);
					}
				    adapter.notifyDataSetChanged();
				
				// Once data is shown, the loading overlay is hidden.
				loadingView.hide();
			}
		}else{	 //错误提示
			 Toast.makeText(this.getActivity(),  response.errorMsg, Toast.LENGTH_LONG).show();
			 if (adapter == null) {
				 loadingView.setState(LoadingState.SHOW_FAILURE);
			 }
		}
	}

	
	@Override
	public void onFailure(ApiResponse response) {
		
		// Ends the pull-refresh indicator for failed requests as well.
		if(refreshList!=null && refreshList.isRefreshing()){
			
			refreshList.onRefreshComplete();
			
		}

		
		// -100 switches to the retry view; other failures keep the current list and show a toast,
		// with the retry view while no list was loaded yet.
		if (response.errorCode==-100) {
			loadingView.setState(LoadingState.SHOW_FAILURE);
			
		}else{
			
			// The server's message is shown when present, otherwise a generic network error.
			if (response!=null&&!TextUtils.isEmpty(response.errorMsg)) {
				IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
				
			}
			else{
				IconTitleToast.makeText(context,R.string.network_error_new).show();
				
			}
			if (adapter == null) {
				loadingView.setState(LoadingState.SHOW_FAILURE);
			}
			
		}
		
	
		
		
	}

}
