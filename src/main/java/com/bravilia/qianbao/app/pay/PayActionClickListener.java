/*
 * Click handler that asks its PayActivity to run loadInitialData again, so a view can retry the
 * initial load.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

final class PayActionClickListener implements View.OnClickListener {
	final PayActivity activity;
	PayActionClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadInitialData();
	}
}
