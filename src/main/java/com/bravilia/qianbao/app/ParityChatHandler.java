/*
 * Handler for the parity fragment's login messages; what 1 and arg1 10 are recognized, but no
 * branch takes any action.
 */
package com.bravilia.qianbao.app;

import android.os.Handler;
import android.os.Message;

final class ParityChatHandler extends Handler {
	
	final ParityChatFragment fragment;
	
	ParityChatHandler(ParityChatFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
	    	switch (msg.arg1) {
	    	case 10:
	    	default:
	    		break;
	        }
	    	break;
	    default:
	    	break;
        }
    }
}
