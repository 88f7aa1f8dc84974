/*
 * Calls SplashActivity.goNext when the splash pager reports that its overscroll has ended.
 */
package com.bravilia.qianbao;

import com.bravilia.qianbao.widget.OverscrollListener;

final class SplashFinishCallback implements OverscrollListener {
	final SplashActivity activity;

	SplashFinishCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOverscrollEnd() {
		activity.goNext();
	}
}
