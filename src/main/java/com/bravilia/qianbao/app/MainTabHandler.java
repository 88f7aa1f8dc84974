package com.bravilia.qianbao.app;

import android.os.Handler;
import android.os.Message;

/**
 * what 1 passes arg1 as a status to registerPushAndSwitchTab; what 2 resets to the first tab. Others are dropped.
 */
final class MainTabHandler extends Handler {
    final MainTabActivity activity;

    MainTabHandler(MainTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public final void dispatchMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
    		MainTabActivity.registerPushAndSwitchTab(activity, msg.arg1);
    		break;
    	case 2:
    		MainTabActivity.resetToFirstTab(activity);
    		break;
    	default:
    		break;
        }
    }
}
