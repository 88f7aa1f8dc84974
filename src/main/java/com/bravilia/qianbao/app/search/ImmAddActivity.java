/*
 * Shop search page. The user types a keyword, SubmitClickListener sends it, and onSuccessful
 * replaces resultList and refreshes the list that ShopAdapter draws from it. A failure dismisses
 * the loading dialog and shows the server message when there is one. A type 2 response opens the
 * order detail page for the returned order number. resultList and keywordView are package-visible
 * because the helper listener and adapter classes read them directly.
 */
package com.bravilia.qianbao.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.order.OrderDetailActivity;
import com.bravilia.qianbao.model.TitleInfo;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.ArrayList;
import java.util.List;

public class ImmAddActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, ResponseCallback {

	private ListView listView;
	/**
	 * Starts as an empty list, not null, because ShopAdapter.getCount reads its size before any
	 * search returns.
	 */
	List resultList = new ArrayList();
	private ShopAdapter resultAdapter;
	private List results;
	private View finishButton;
	TextView keywordView;

	@Override
	protected final void initView() {
		((TextView) findViewById(R.id.titleview))
				.setText(R.string.order_immadd_title);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(
				new BackClickListener(this));
		listView = (ListView) findViewById(R.id.listView);
		finishButton = findViewById(R.id.finishbtn);
		keywordView = (TextView) findViewById(R.id.keywordtxt);

		// The adapter keeps no list of its own; it reads resultList through this activity.
		resultAdapter = new ShopAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(resultAdapter);
	}

	@Override
	protected final void initListener() {
		finishButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_imm_add);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_add_imm);
	}

	@Override
	public void onFailure(ApiResponse apiResponse) {
		dismissLoadingDialog();
		// An empty errorMsg leaves the failure silent apart from closing the dialog.
		if (!TextUtils.isEmpty(apiResponse.errorMsg))
			IconTitleToast.makeText(context, apiResponse.errorMsg,
					Toast.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onSuccessful(ApiResponse apiResponse) {
		dismissLoadingDialog();
		switch (apiResponse.type) {
		case 1:
			// Case 1 matches the 1 that SubmitClickListener passes with the search request, and
			// its data is cast to List.
			results = (List)apiResponse.data;
			// An empty result still replaces resultList, so earlier shops disappear while the
			// no-data toast is shown.
			if (results.size() == 0)
				IconTitleToast.makeText(context, R.string.common_error_nodate_hint).show();
			resultList = results;
			resultAdapter.notifyDataSetChanged();
			break;

		case 2:
			Intent intent = new Intent(getApplicationContext(),
					OrderDetailActivity.class);
			// data is cast to TitleInfo, and its orderNumber is passed under the "ordernumber"
			// extra.
			intent.putExtra("ordernumber", ((TitleInfo) apiResponse.data).orderNumber);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
