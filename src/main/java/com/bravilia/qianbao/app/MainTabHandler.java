package com.bravilia.qianbao.app;

import android.os.Handler;
import android.os.Message;

/**
 * what 1 passes arg1 as a status to handleStatus; what 2 refreshes the status. Others are dropped.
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
    		MainTabActivity.handleStatus(activity, msg.arg1);
    		break;
    	case 2:
    		MainTabActivity.refreshStatus(activity);
    		break;
    	default:
    		break;
        }
    }
}
