/*
 * Finishes the ImmAddActivity it was created with; the activity attaches it to the title bar's
 * left layout.
 */
package com.bravilia.qianbao.app.search;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final ImmAddActivity activity;

	BackClickListener(ImmAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
