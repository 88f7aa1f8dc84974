/*
 * Click handler that calls PayEntranceActivity.requestPayInfo, letting a view re-request the
 * payment information.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

final class PayEntranceClickListener implements View.OnClickListener {
	final PayEntranceActivity activity;
	PayEntranceClickListener(PayEntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.requestPayInfo();
	}
}
