/*
 * Lists the goods of one category and routes the chosen item onward. onCreate takes the
 * CategoryInfo from the goodList extra, shows a blocking dialog and asks the category to fetch
 * with this activity as callback. A type 1 response stores the name list and refreshes the
 * adapter. selectGoods branches on fromWhere: 1 requests the item's label titles as type 2 and
 * then opens ReleaseAskActivity with them, and 0 opens ParityCategoryActivity directly. Both
 * children report back through onActivityResult.
 */
package com.bravilia.qianbao.app.interact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.ParityCategoryActivity;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.ArrayList;

/**
 * 相关商品列表
 * 
 * 
 */
public class SelectGoodsActivity extends BaseFragmentActivity implements
		View.OnClickListener, ResponseCallback {

	private ListView listView;

	StringListAdapter goodsAdapter;

	int selectedIndex = -1;
	int fromWhere = 1; // 来源：1 先请求商品标签，0 进入比价类别页面

	ArrayList goodsNames;
	CategoryInfo category;

	Handler handler = new Handler();

	/**
	 * 选中商品后按来源进入下一步
	 */
	static void selectGoods(SelectGoodsActivity activity, String goods) {
		// The goods name travels as the request's extra so that the type 2 branch of onSuccessful
		// can put it into the ReleaseAskActivity intent; any fromWhere other than 0 or 1 does
		// nothing.
		if (activity.fromWhere == 1) {
			RequestParams params = new RequestParams();
			params.put("category_name", activity.category.categoryName);
			params.put("commodity_name", goods);
			HttpClient.get(params, new ResponseHandler(activity,
					ApiUrls.commodityListUrl, 2, goods,
					new GoodsTitleParser(activity), activity));
		} else if (activity.fromWhere == 0) {
			Intent intent = new Intent(activity.context, ParityCategoryActivity.class);
			intent.putExtra("goods", goods);
			intent.putExtra("category", activity.category.categoryName);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// onActivityResult never checks request code 100; only the result code matters there.
			activity.startActivityForResult(intent, 100);
		}
	}

	@Override
	protected final void initView() {

		// Falls back to 1 when the extra is absent.
		fromWhere = getIntent().getIntExtra("fromWhere", fromWhere);
		TextView title = (TextView) findViewById(R.id.titleview);
		title.setText("请选择商品");
		TextView left = (TextView) findViewById(R.id.leftText);
		left.setText("返回");
		left.setOnClickListener(this);
		left.setVisibility(View.VISIBLE);
		ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setImageResource(R.drawable.back_btn_icon);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		goodsAdapter = new StringListAdapter(this);
		listView.setAdapter(goodsAdapter);
		listView.setOnItemClickListener(new GoodsItemClickListener(this));
	}

	@Override
	protected final void initListener() {

	}

	@Override
	protected final void loadData() {

	}

	/**
	 * 获取回调数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK or CANCELED result is passed up and closes this screen; any other result code
		// leaves it open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}else if(resultCode == Activity.RESULT_CANCELED){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
		case R.id.left_icon:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must supply a CategoryInfo under goodList, because the fetch below and both
		// branches of selectGoods dereference it.
		category = (CategoryInfo) getIntent().getSerializableExtra("goodList");
		// Whichever of onSuccessful or onFailure receives the response dismisses this dialog.
		getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
		category.fetchCategory(context, this);

		setContentView(R.layout.list_and_title);
	}

	@Override
	public void onFailure(ApiResponse response) {
		dismissLoadingDialog();
		// A null response or an empty errorMsg falls back to the generic network error text.
		if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
			IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
		} else {
			IconTitleToast.makeText(context, R.string.network_error_new)
					.show();
		}
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		dismissLoadingDialog();
		switch (response.type) {
		case 1:
			// The data is cast unchecked to a raw ArrayList.
			goodsNames = (ArrayList) response.data;
			// Tells the list its data has changed so it redraws from the adapter.
			goodsAdapter.notifyDataSetChanged();
			break;
		case 2:
			// A null array here reaches ReleaseAskActivity, where the empty labelText then blocks
			// publishing with its toast.
			String[] labels = (String[]) response.data;
			Intent intent = new Intent(context, ReleaseAskActivity.class);
			intent.putExtra("goods", (String) response.extra);
			intent.putExtra("Label", labels);
			intent.putExtra("category", category.categoryName);
			// If ReleaseAskActivity is already in the task, it is brought to the front instead of
			// being created, and it receives the new goods through onNewIntent.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 100);
			break;
		}
	}

	/** 设置PageName */
	@Override
	public final String getPageName() {
		return "选择询价商品页面";
	}
}
