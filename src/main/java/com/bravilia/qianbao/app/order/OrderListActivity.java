/*
 * Lists orders passed in the "orderList" serializable extra through OrderListAdapter. btn_create
 * opens CreateOrderActivity with phoneNum, while back and the back arrow return to MainTabActivity
 * on tab 0.
 */
package com.bravilia.qianbao.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.base.BaseFragmentTabActivity;
import com.bravilia.qianbao.app.order.list.OrderListAdapter;

import java.util.ArrayList;

/**
 * 创建订单的入口
 */
public class OrderListActivity extends BaseFragmentTabActivity implements View.OnClickListener {
	private TextView createButton;
	private ListView listView;
	private OrderListAdapter adapter;
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list4create);

		phoneNum = getIntent().getStringExtra("phoneNum");
		// The cast is unchecked, and a missing extra passes null to setOrders.
		ArrayList orders = (ArrayList)getIntent().getSerializableExtra("orderList");

		adapter = new OrderListAdapter(context);
		adapter.setOrders(orders);
		listView.setAdapter(adapter);
	}

	@Override
	protected final void initView() {
		TextView title=(TextView)findViewById(R.id.textView);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		title.setText(R.string.order_continue_payment);

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// When the intent has any extras, phoneNum is taken from "phone_num". Bundle.getString
			// gives null if that key is absent.
			phoneNum = bundle.getString("phone_num");
		}

		createButton = (TextView) findViewById(R.id.btn_create);
		createButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.mOrderListView);
    }
	
	@Override
	protected final void initListener() { 
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_order_list);
	}

	@Override
	public void onBackPressed() {
		// Back opens MainTabActivity at tabIndex 0 instead of returning to the previous screen,
		// then finishes this one.
		Intent intent = new Intent(this,MainTabActivity.class);
		intent.putExtra("tabIndex",0);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// There is no break, so left_layout falls through and both it and listView_bank go
			// back.
			case R.id.left_layout:
				//用户点击返回键
			case R.id.listView_bank:
				onBackPressed();
				break;
			case R.id.btn_create:
				Intent createOrderIntent = new Intent(this, CreateOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum",phoneNum);
				// CreateOrderActivity reads the number under the same "phoneNum" key.
				createOrderIntent.putExtras(bundle);
				startActivity(createOrderIntent);
				break;
		}
	}
}
