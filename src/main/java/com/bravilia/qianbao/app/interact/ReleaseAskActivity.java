/*
 * Lets the user pick description labels for a chosen goods item and publish them as a new ask.
 * onCreate reads the goods name, category and label array from the intent, and initView shows the
 * category and goods and wires the buttons and label grid. Publishing joins the selected labels,
 * shows a blocking dialog, sends the request and prepares an AskRecord. onSuccessful completes
 * that record with the server's icon, session and expiry, saves it locally and returns to the main
 * tab. onFailure drops the record instead.
 */
package com.bravilia.qianbao.app.interact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加物品描述的页面
 * 
 */
public class ReleaseAskActivity extends BaseFragmentActivity implements
		View.OnClickListener, ResponseCallback {

	private View goodsLayout;
	private TextView infoText;
	private String goodsName = "";
	private String categoryName = "";
	private GridView labelGrid;
	private LabelAdapter adapter;
	// 标签位置 -> 是否选中
	Map selectedLabels = new HashMap();

	String[] labels;
	/**
	 * Built again on each publish tap and read in onSuccessful; onFailure resets it to null.
	 */
	private AskRecord askRecord;

	/** 初始化布局 */
	@Override
	protected final void initView() {

		TextView title = (TextView) findViewById(R.id.titleview);
		title.setText("请填写具体描述");
		TextView left = (TextView) findViewById(R.id.leftText);
		left.setText("返回");
		TextView release = (TextView) findViewById(R.id.rightText);
		release.setText("发布");
		left.setVisibility(View.VISIBLE);
		release.setVisibility(View.VISIBLE);
		release.setOnClickListener(this);
		findViewById(R.id.left_layout).setOnClickListener(this);
		infoText = (TextView) findViewById(R.id.textView);
		// Relies on onCreate having read the extras before this runs; a missing extra shows up as
		// the text null.
		infoText.setText(categoryName + "    " + goodsName);
		goodsLayout = findViewById(R.id.layout_goods);
		goodsLayout.setOnClickListener(this);

		labelGrid = (GridView) findViewById(R.id.gridView);
		adapter = new LabelAdapter(this);
		labelGrid.setAdapter(adapter);
	}

	/** 初始化监听器 */
	@Override
	protected final void initListener() {
	}

	/** 加载数据 */
	@Override
	protected final void loadData() {
	}

	/** 初始化页面 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得商品名
		goodsName = getIntent().getStringExtra("goods");
		categoryName = getIntent().getStringExtra("category");
		labels = getIntent().getStringArrayExtra("Label");
		setContentView(R.layout.release_ask_layout);
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_goods:
			finish();
			break;
		case R.id.rightText:

			// Example: labels {A, B, C} with positions 0 and 2 selected builds "A,C,", and the
			// trailing comma is cut to give "A,C". With nothing selected, or with no label array,
			// labelText stays empty and the toast below stops the publish.
			StringBuffer content = new StringBuffer();
			String labelText = "";
			if (labels != null) {
				for (int i = 0; i < labels.length; i++) {
					if (selectedLabels.get(i) == null ? false
							: (Boolean) selectedLabels.get(i)) {
						content.append(labels[i]);
						content.append(",");
					}
				}
				if(content.toString().endsWith(",")){
					labelText = content.toString().substring(0, content.toString().length() - 1);
				}else{
					labelText = "";
				}
			} 
			if (TextUtils.isEmpty(labelText)) {
				IconTitleToast.makeText(context, "请输入描述信息", Toast.LENGTH_LONG).show();
				return;
			}


			// Both onSuccessful and onFailure dismiss this dialog.
			getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);

			RequestParams params = new RequestParams();
			params.put("content", labelText);
			params.put("goods", goodsName);
			params.put("category", categoryName);
			
			// createTime is taken at the tap, before the request, so the three-day expiry added on
			// success counts from the tap.
			askRecord = new AskRecord();
			askRecord.content = labelText;
			askRecord.goodsName = goodsName;
			askRecord.category = categoryName;
			askRecord.createTime = System.currentTimeMillis();

			// Request type 1 matches the case 1 branch of onSuccessful.
			HttpClient.get(params, new ResponseHandler(this,
					ApiUrls.customerCreateSessionV2Url, 1, null,
					new ReleaseAskParser(this), this));

			break;
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Only goodsName is replaced here; categoryName and labels keep their earlier values, and
		// infoText now shows the goods name without the category prefix.
		goodsName = intent.getStringExtra("goods");
		infoText.setText(goodsName);
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		dismissLoadingDialog();
		switch (response.type) {
		case 1:
			try {
				// If a field read throws, the record is still saved below, but without icon,
				// sessionId or expiry.
				AskInfo result = (AskInfo) response.data;
				askRecord.iconUrl = result.icon;
				askRecord.sessionId = result.sessionId;
				// 创建三天后过期
				askRecord.downTime = 259200000L + askRecord.createTime;
			} catch (Exception e) {
			}
			// Any exception inside this block stops the remaining steps and leaves the activity
			// open, with the dialog already dismissed.
			try {
				ParityDatabase.getInstance(this).saveParity(askRecord);
				
				UnreadManager.getInstance().notifyUnreadChanged(10);
				
				IntentNavigator.openMainTab(this);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("user_id", PrefsStore.getInstance(context)
						.getLoginId());
				Analytics.onEvent(context, "pay", hashMap);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		dismissLoadingDialog();
		// No message is shown; a later publish tap builds a fresh record.
		askRecord = null;
	}

	/** 设置PageName */
	@Override
	public final String getPageName() {
		return this.getString(R.string.page_inquire_price);
	}
}
