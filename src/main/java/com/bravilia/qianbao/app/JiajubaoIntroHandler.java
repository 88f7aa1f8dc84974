/*
 * Handler that forwards one message pattern to the intro activity: what 2 with arg1 8 opens the
 * settings screen, and every other message is dropped.
 */
package com.bravilia.qianbao.app;

import android.os.Handler;
import android.os.Message;

final class JiajubaoIntroHandler extends Handler {
	
	final JiajubaoIntroActivity activity;

	JiajubaoIntroHandler(JiajubaoIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
    	switch (msg.what) {
    	case 2:
	    	switch (msg.arg1) {
	    	case 8:
    	        activity.goToJiajubaoSetting();
	    		break;
	    	default:
	    		break;
	        }
    	}
    }
}
