/*
 * Delayed retry run from NearBrandActivity's failure view. It fetches categories again only if
 * none are held, then clears the stored location and restarts location so the next fix reloads
 * shops.
 */
package com.bravilia.qianbao.app.brand;

import com.bravilia.qianbao.util.MapNavigator;

final class RetryLoadTask implements Runnable {
	
	final NearBrandActivity activity;

	RetryLoadTask(NearBrandActivity nearBrandActivity) {
		this.activity = nearBrandActivity;
	}

	@Override
	public final void run() {
		if (activity.categories == null || activity.categories.size() == 0) {
			activity.loadCategories();
		}
		
		activity.location = null;
		// This must come after loadCategories, which itself stops location.
		MapNavigator.getInstance().startLocation();
	}
}
