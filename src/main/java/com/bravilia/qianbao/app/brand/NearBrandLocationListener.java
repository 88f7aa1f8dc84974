/*
 * Location callback for NearBrandActivity. The first non-null fix after the stored location was
 * cleared sets the address text and triggers loadNearShops, while later fixes only replace the
 * stored location. Updates are stopped after every callback, so refresh and retry must restart
 * them.
 */
package com.bravilia.qianbao.app.brand;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bravilia.qianbao.util.MapNavigator;

final class NearBrandLocationListener implements BDLocationListener {
	
	final NearBrandActivity activity;

	NearBrandLocationListener(NearBrandActivity nearBrandActivity) {
		activity=nearBrandActivity;
	}

	@Override
	public final void onReceiveLocation(BDLocation bdLocation) {
		// activity.location is null at start and after a refresh or retry, so only fixes arriving
		// at those moments load shops.
		if (bdLocation != null && activity.location == null) {
			String address = bdLocation.getAddrStr();
			if (!TextUtils.isEmpty(address)) {
				activity.addressView.setText(address);
			}
			activity.location = bdLocation;
			activity.loadNearShops();
		}
		else {
			// A null fix also lands here and clears the stored location.
			activity.location = bdLocation;
		}

		MapNavigator.getInstance().stopLocation();
	}
}
