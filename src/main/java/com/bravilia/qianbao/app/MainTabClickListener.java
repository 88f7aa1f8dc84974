/*
 * Click listener whose action depends on the main activity's current tab index: tab 1 opens the
 * private chat list, tab 3 customer service, tab 0 the nearby-brand page.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.chatparity.ChatPrivateListActivity;
import com.bravilia.qianbao.app.setting.CustomerServiceActivity;

final class MainTabClickListener implements View.OnClickListener {
	final MainTabActivity activity;
	
	MainTabClickListener(MainTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
        // The Intent is built on every click but only started for tabs 1 and 3; tab 0 goes through
        // openNearBrand, and any other index does nothing.
        Intent intent = new Intent();
        if (activity.currentTabIndex == 1) {
        	intent.setClass(activity, ChatPrivateListActivity.class);
        	activity.startActivity(intent);
        } else if (activity.currentTabIndex == 3) {
        	intent.setClass(activity, CustomerServiceActivity.class);
        	activity.startActivity(intent);
        } else if (activity.currentTabIndex == 0){
        	MainTabActivity.openNearBrand(activity);
		}
    }
}
