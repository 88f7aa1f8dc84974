/*
 * Lets the user publish a request for chosen goods. Picking goods in SelectCategoryActivity
 * (request code 1) fills the selector, enables the description and create button, and fetches tag
 * suggestions as type 101, which become clickable tag views. The create button posts the content,
 * goods and category as type 102 and records the same values in askDraft. When that reply arrives,
 * askDraft gets the session id, icon, send count and an expiry. It is then saved locally and
 * ChatListActivity is opened with its fields before this screen finishes.
 */
package com.bravilia.qianbao.app.chatparity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.AutoLineFeedLayout;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.toast.ToastManager;

public class CreateAskActivity extends BaseFragmentActivity implements
		View.OnClickListener, ResponseCallback {

	private TextView goodsSelector;
	private View goodsTagsLayout;
	private AutoLineFeedLayout tagsLayout;

	// 数据
	private String category;
	private String goods;
	TextView lengthText;
	EditText descEdit;
	private Button createButton;
	private String[] tags;
	/**
	 * Filled in two steps: onClick sets content, goods, category and create time, and the type-102
	 * reply adds the server's session fields before the draft is saved.
	 */
	private AskRecord askDraft; // 刚刚创建的对象

	/**
	 * One listener shared by every tag view built in the type-101 branch.
	 */
	private View.OnClickListener tagClickListener = new InsertTextClickListener(
			this);

	@Override
	protected final void initView() {

		((TextView) findViewById(R.id.titleview)).setText("发布比价");
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);

		goodsSelector = (TextView) findViewById(R.id.btn_select_goods);
		goodsTagsLayout = findViewById(R.id.layout_goods_tags);
		tagsLayout = (AutoLineFeedLayout) findViewById(R.id.auto_feed_ayout);
		descEdit = (EditText) findViewById(R.id.edt_desc);
		lengthText = (TextView) findViewById(R.id.tv_edt_length);
		createButton = (Button) findViewById(R.id.btn_create);

		descEdit.addTextChangedListener(new RemainingCountWatcher(this));

	}

	@Override
	protected final void initListener() {
		goodsSelector.setOnClickListener(this);
		createButton.setOnClickListener(this);

	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_select_goods);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (RESULT_OK == resultCode) {
				// Both values also go into the create request, so a new choice replaces them for
				// the next publish.
				category = data.getStringExtra("category");
				goods = data.getStringExtra("goods");
				goodsSelector.setText(category + " " + goods);

				// 发起请求，获取标签
				ToastManager dialog = getLoadingDialog();
				// Shown only if not already up; either response callback dismisses it.
				if (!dialog.isShowing()) {
					dialog.showMessageRes(R.string.tips_msg_loading);
				}
				RequestParams params = new RequestParams();
				params.put("category_name", category);
				params.put("commodity_name", goods);
				HttpClient.send(
						params,
						new ResponseHandler(this, ApiUrls.commodityListUrl,
								101, null,
								new TitleArrayParser(this), this));

				// The description is cleared and the button enabled on each choice, without
				// waiting for the tag reply.
				descEdit.setEnabled(true);
				descEdit.setText(null);
				descEdit.setHint("请尽可能描述具体要求，如：风格、尺寸、预算等");
				createButton.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.left_layout == id) {
			finish();
		} else if (R.id.btn_select_goods == id) {
			// 进入选择界面
			Intent intent = new Intent(context, SelectCategoryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.btn_create == id) {
			// 将数据打包发送
			String title = descEdit.getText().toString();
			getLoadingDialog().showSent();
			RequestParams params = new RequestParams();
			params.put("content", title);
			params.put("goods", goods);
			params.put("category", category);
			
			// 记录提问的内容
			askDraft = new AskRecord();
			// A new draft is made on every tap, and the reply completes whichever draft is current
			// when it arrives.
			askDraft.content = title;
			askDraft.goodsName = goods;
			askDraft.category = category;
			askDraft.createTime = System.currentTimeMillis();
			HttpClient.send(params, new ResponseHandler(this,
					ApiUrls.customerCreateSessionV2Url, 102, null, new CreateAskParser(this),
					this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_ask);
	}

	@Override
	public void onFailure(ApiResponse result) {
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(result.errorMsg)) {
			IconTitleToast.makeText(context, result.errorMsg, Toast.LENGTH_LONG).show();
		} else {
			IconTitleToast.makeText(context, R.string.network_error_new).show();
		}
	}

	@Override
	public void onSuccessful(ApiResponse result) {
		// Dismissed first so both request types end the loading dialog.
		dismissLoadingDialog();
		
		switch (result.type) {
		case 101:
			// Only a String[] result builds tags; any other data leaves the earlier tags in place.
			if (result.data instanceof String[]) {
				tags = (String[]) result.data;
				if (tags != null) {
					// Old tags are removed first, so tags from an earlier goods choice do not pile
					// up.
					tagsLayout.removeAllViews();
					// One margin object is shared by every tag: 17 px above and below, 6 px on
					// each side.
					ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = 17;
					params.topMargin = 17;
					params.leftMargin = 6;
					params.rightMargin = 6;
					for (int i = 0, len = tags.length; i < len; i++) {
						TextView tag = new TextView(context);
						tag.setPadding(20, 10, 20, 10);
						tag.setLayoutParams(params);
						tag.setGravity(Gravity.CENTER);
						tag.setBackgroundResource(R.drawable.cancle_btn);
						tag.setTextColor(0xFF999999);
						tag.setClickable(true);
						tag.setOnClickListener(tagClickListener);
						tag.setText(tags[i]);
						tagsLayout.addView(tag);
					}
					// 显示标签控件
					goodsTagsLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 102:
			// Any exception while reading the reply is ignored, so the draft is still saved and
			// opened with whatever fields were already set.
			try {
				AskInfo ask = (AskInfo) result.data;
				// 添加其他属性
				askDraft.sessionId = ask.sessionId;
				askDraft.iconUrl = ask.icon;
				
				// 有效期三天
				long offset = 259200000L;
				// The expiry is three days later: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
				askDraft.downTime = System.currentTimeMillis() + offset;
				askDraft.sendNum = ask.sendNum;
				 
			} catch (Exception e) {
			}

			// Saves the draft, announces the unread change, opens the chat list with the draft's
			// fields and finishes this screen; an exception anywhere in this block is only logged
			// and keeps the screen open.
			try {
				// 保存到本地
				ParityDatabase.getInstance(this).saveParity(askDraft);
				// 更新未读
				UnreadManager.getInstance().notifyUnreadChanged(10);
				// 显示创建成功
				IconTitleToast.makeText(context, "发布成功", Toast.LENGTH_LONG).show();
				// 跳转，发布成功
				Intent intent = new Intent(context, ChatListActivity.class);
				intent.putExtra("session_id", askDraft.sessionId);
				intent.putExtra("goods", askDraft.goodsName);
				intent.putExtra("cotegory", askDraft.category);
				intent.putExtra("desc", askDraft.content);
				intent.putExtra("downTime", askDraft.downTime);
				intent.putExtra("isNetData", false);
				intent.putExtra("isMyList", true);
				intent.putExtra("icoUrl", askDraft.iconUrl);
				intent.putExtra("sendNum", askDraft.sendNum);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

}
