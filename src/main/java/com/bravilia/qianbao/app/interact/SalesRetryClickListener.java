/*
 * Switches the loading view back to its loading state and then calls loadSalesInfo again, so a
 * retry from the failure screen shows progress while it reloads.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravilia.qianbao.widget.LoadingState;

final class SalesRetryClickListener implements OnClickListener {

	final SalesInfoActivity activity;

	SalesRetryClickListener(SalesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadingView.setState(LoadingState.SHOW_LOADING);
		activity.loadSalesInfo();
	}
}
