/*
 * Click handler that makes PayHistoryActivity call loadHistory, so a view can reload the payment
 * history list.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

final class PayHistoryClickListener implements View.OnClickListener {
	final PayHistoryActivity activity;
	PayHistoryClickListener(PayHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadHistory();
	}
}
