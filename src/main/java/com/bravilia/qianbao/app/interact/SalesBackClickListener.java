/*
 * Finishes the held SalesInfoActivity whenever the view it is attached to is tapped.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.View.OnClickListener;

final class SalesBackClickListener implements OnClickListener {

	final SalesInfoActivity activity;

	SalesBackClickListener(SalesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
