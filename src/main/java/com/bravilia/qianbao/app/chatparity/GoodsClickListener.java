package com.bravilia.qianbao.app.chatparity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

final class GoodsClickListener implements View.OnClickListener {
	final SelectCategoryActivity activity;

	GoodsClickListener(SelectCategoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only a non-blank TextView label returns a result. The category name comes from the view tag,
	 * which the adapter sets on each goods cell.
	 */
	@Override
	public final void onClick(View v) {
		if (v instanceof TextView) {
			String goods = ((TextView) v).getText().toString().trim();
			if (TextUtils.isEmpty(goods))
				return;
			//从界面上取值
			String categoryName = (String) v.getTag();
			//给Intent加值，结束此Activity
			Intent data = new Intent();
			data.putExtra("category", categoryName);
			data.putExtra("goods", goods);
			// The caller receives "category" and "goods" with RESULT_OK, and this screen closes.
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
}
