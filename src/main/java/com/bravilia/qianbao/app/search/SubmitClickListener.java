/*
 * Starts a shop search. It shows the loading dialog, sends the keyword text as the "keyword"
 * parameter to the search URL, and routes the reply, parsed by ShopSummaryListParser, back to
 * ImmAddActivity, which closes the dialog.
 */
package com.bravilia.qianbao.app.search;

import android.view.View;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ShopSummaryListParser;

final class SubmitClickListener implements View.OnClickListener {

	final ImmAddActivity activity;

	SubmitClickListener(ImmAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
		// The text is sent as typed, including an empty keyword.
		String keyword = activity.keywordView.getText().toString();
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		// The 1 passed to ResponseHandler matches the case 1 branch in ImmAddActivity.onSuccessful
		// that loads the shop list.
		HttpClient.request(
				params,
				new ResponseHandler(activity, ApiUrls.searchShopUrl, 1, null,
						new ShopSummaryListParser(), activity));
	}
}
