/*
 * Calls SplashActivity.goNext when the view it is attached to, the third splash page, is clicked.
 */
package com.bravilia.qianbao;

import android.view.View;

final class SplashClickListener implements View.OnClickListener {
	final SplashActivity activity;

	SplashClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.goNext();
	}
}
