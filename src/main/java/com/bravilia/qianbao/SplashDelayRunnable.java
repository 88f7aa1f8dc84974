/*
 * Runs SplashActivity.goNext when the two-second delay posted in onCreate fires.
 */
package com.bravilia.qianbao;

final class SplashDelayRunnable implements Runnable {

	final SplashActivity activity;

	SplashDelayRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.goNext();
	}

}
