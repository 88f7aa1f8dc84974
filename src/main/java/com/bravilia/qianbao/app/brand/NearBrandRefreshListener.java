/*
 * Pull-to-refresh handler for NearBrandActivity's shop list. It stamps the last-updated label with
 * the current time, then clears the stored fix and restarts location, so the next fix makes
 * NearBrandLocationListener reload shops.
 */
package com.bravilia.qianbao.app.brand;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.MapNavigator;
import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import java.util.Date;

final class NearBrandRefreshListener implements OnRefreshListener {
	
	final NearBrandActivity activity;

	NearBrandRefreshListener(NearBrandActivity nearBrandActivity) {
		this.activity =  nearBrandActivity;
	}


	@Override
	public final void onRefresh(PullToRefreshBase base) {
		String updateText = activity.getString(R.string.refreshUpdate)
				+ DateFormatter.timeFormat.format(new Date());
		base.getLoadingLayoutProxy().setLastUpdatedLabel(updateText);
		
		// Clearing the location makes the next fix count as a first fix. The refresh animation is
		// ended later by the shop request's callbacks.
		activity.location = null;
		MapNavigator.getInstance().startLocation();
	}
}
