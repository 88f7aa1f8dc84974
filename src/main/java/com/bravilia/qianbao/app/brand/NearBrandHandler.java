/*
 * Handler for NearBrandActivity's status messages. Messages with what 2 and arg1 102 open the
 * invite-sales page, and all others are dropped. Because it overrides dispatchMessage, every
 * message is handled here directly.
 */
package com.bravilia.qianbao.app.brand;

import android.os.Handler;
import android.os.Message;

final class NearBrandHandler extends Handler {
	
	final NearBrandActivity activity;

	NearBrandHandler(NearBrandActivity nearBrandActivity) {
		activity = nearBrandActivity;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 2:
			switch (msg.arg1) {
			case 102:
				activity.openInviteSales();
				break;
			}
			break;
		}
	}
}
