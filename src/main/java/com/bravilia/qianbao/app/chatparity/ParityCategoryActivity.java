package com.bravilia.qianbao.app.chatparity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.ParityAdapter;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.interact.ReleaseAskActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;

import java.util.ArrayList;

/**
 * Shows the price comparisons for one goods item.
 */
public class ParityCategoryActivity extends BaseFragmentActivity 
	implements View.OnClickListener,ResponseCallback{
	private ListView listView;
	private LoadingView loadingView;
	private TextView textView;
	private View goodsLayout,bottomLayout;
	private String goodsName="";
	private ParityAdapter adapter; 
	ArrayList items =new ArrayList();
	private String category="";
	/**
	 * Layout is set here; views are looked up later in initView, which relies on the content view
	 * already being in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parity_categor_layout);
	}
	@Override
	protected final void initView() {
		// goodsName and category come from the launching intent and may be null, in which case the
		// title and textView show the text "null".
		goodsName = getIntent().getStringExtra("goods");
		category = getIntent().getStringExtra("category");
		TextView titleView = (TextView)findViewById(R.id.titleview);
		titleView.setText(goodsName+"的比价");
		TextView backTxt =(TextView)findViewById(R.id.leftText);
		backTxt.setText("返回");
		backTxt.setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		
		bottomLayout = findViewById(R.id.bottomLayout);
		bottomLayout.setOnClickListener(this);
		
		loadingView = (LoadingView)findViewById(R.id.defaultView);
		loadingView.setVisibility(View.VISIBLE);
		
		goodsLayout = findViewById(R.id.layout_goods);
		goodsLayout.setOnClickListener(this);
		textView = (TextView)findViewById(R.id.textView);
		textView.setText(category+"    "+goodsName);
		listView = (ListView)findViewById(R.id.listView1);
		adapter = new ParityAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SessionItemClickListener(this));
		RequestParams params = new RequestParams();
		// The goods name, not the category, is sent under the "category" key; the response arrives
		// as type 1.
		params.put("category",goodsName);
		HttpClient.send(params,new ResponseHandler(context, 
				ApiUrls.getRecommendSessionListV2Url, 1, null, new CategoryListParser(this), this));
	}
	/**
	 * Clicks come from the back area, the bottom bar and the goods header; the bottom bar starts a
	 * type 2 request carrying goodsName as the extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.bottomLayout:{
			// The loading dialog is dismissed in onSuccessful or onFailure.
			getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
			RequestParams params = new RequestParams();
			params.put("category_name", category);
			params.put("commodity_name", goodsName);
			
			HttpClient.send(params,new ResponseHandler(this, ApiUrls.commodityListUrl, 
					2, goodsName, new TitleArrayParser(this), this));
			}
			break;
		case R.id.layout_goods:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any OK result from a child is passed back up with OK and this screen closes, so the whole
	 * chain unwinds together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish(); 
			return;
		}
	}
	/**
	 * Back always reports RESULT_OK, so the caller treats leaving as a completed step.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setResult(Activity.RESULT_OK);
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected final void initListener() {		
	}
	@Override
	protected final void loadData() {
	}
	/**
	 * Type 1 is the list request and type 2 is the label request from the bottom bar; other types
	 * are ignored.
	 */
	@Override
	public void onSuccessful(ApiResponse response) {
		getLoadingDialog().hide();
		switch(response.type){
		case 1:
			// The list shows whatever is in items at this point; response.data is not read here.
			if(items!=null){
				if(items.size()>0){
					adapter.setItems(items);
					loadingView.hide();
				}else{
					loadingView.setState(LoadingState.SHOW_DEFAULT_NO_RECORD);
				}
			}else{
				loadingView.setState(LoadingState.SHOW_FAILURE);
			}
			break;
		case 2:
			{
				// response.extra is the goodsName passed when the type 2 request was sent.
				String [] labels =(String[])response.data;
				Intent intent = new Intent(context,ReleaseAskActivity.class);
				intent.putExtra("goods", (String)response.extra);
				intent.putExtra("Label", labels);
				intent.putExtra("category", category);
				// REORDER_TO_FRONT brings an existing ReleaseAskActivity forward instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * With a list loaded, only errorCode -100 shows the network toast and the failure state;
	 * without one, any failure shows them.
	 */
	@Override
	public void onFailure(ApiResponse response) {
		getLoadingDialog().hide();
		if(items!=null&&items.size()!=0){
			if(response.errorCode == -100){
				IconTitleToast.makeText(this, R.string.network_error_new).show();
				loadingView.setState(LoadingState.SHOW_FAILURE);
			}
		}else{
			IconTitleToast.makeText(this, R.string.network_error_new).show();
			loadingView.setState(LoadingState.SHOW_FAILURE);
		}
	}
	
   @Override
    public final String getPageName() {
        return getString(R.string.page_chat_one_list);
    }
}
