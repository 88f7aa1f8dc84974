package com.bravilia.qianbao.app.chatparity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BrandGoodsParser;
import com.bravilia.qianbao.widget.LoadingState;
import com.bravilia.qianbao.widget.LoadingView;

import java.util.ArrayList;

/**
 * Category picker loaded from categoryUrl as request type 101.
 */
public class SelectCategoryActivity extends BaseFragmentActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener,ResponseCallback{

    ArrayList categories = new ArrayList();
    private LoadingView loadingView;
    private ExpandableListView categoryList;
    private CategoryExpandableAdapter adapter;
    /**
     * Defaults to 1; a new intent may replace it through the "fromWhere" extra.
     */
    private int fromWhere = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exlist);
        // Runs after setContentView, so loadingView must already be set by initView in the base
        // class, or it is null here.
        loadCategories();
    }
    
	/**
	 * Also used by the retry listener to reload after a failure.
	 */
	final void loadCategories() {
		loadingView.setState(LoadingState.SHOW_LOADING);
		HttpClient.send(new RequestParams(),new ResponseHandler(this, 
				ApiUrls.categoryUrl, 101, null, new BrandGoodsParser(), this));
	}
    
    @Override
    protected final void initView() {
        TextView titleView = (TextView)findViewById(R.id.titleview);
        titleView.setText("选择您要比价的商品");
        
        TextView backTxt = (TextView)findViewById(R.id.leftText);
        backTxt.setText("返回");
        backTxt.setOnClickListener(this);
        backTxt.setVisibility(View.VISIBLE);
        
        ImageView leftIcon = (ImageView)findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.back_btn_icon);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        loadingView.setRetryListener(new ReloadClickListener(this));
        
        categoryList = (ExpandableListView) findViewById(R.id.listView1);
        categoryList.setOnGroupClickListener(this);
        adapter = new CategoryExpandableAdapter(this);
        categoryList.setAdapter(adapter);
        // This replaces the listener set on the line above, so this activity's own onGroupClick is
        // not the one used.
        categoryList.setOnGroupClickListener(new GroupToggleListener(this));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_icon:
        case R.id.leftText:
            finish();
            break;
        }
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Keeps the current value when the extra is missing.
    	fromWhere = intent.getIntExtra("fromWhere", fromWhere);
    }

    @Override
    protected final void initListener() {
        
    }

    @Override
    protected final void loadData() {
        
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
    
    @Override
    public final String getPageName() {
        return "选择询价分类页面";
    }

	@Override
	public void onSuccessful(ApiResponse response) {
		// The loading view is hidden for any successful type before the data is handled.
		loadingView.hide();
		switch(response.type){
		case 101:
			// The list is replaced as a whole, and the adapter reads the new list after notify.
			categories =(ArrayList) response.data ;
			adapter.notifyDataSetChanged();
			break;
			default:
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		// Only a failed category load switches to the failure state, which offers retry.
		if(response.type == 101){
			loadingView.setState(LoadingState.SHOW_FAILURE);
		}
	}
	
	
	
	
    View.OnClickListener clickListener = new GoodsClickListener(this);
    
    
}
