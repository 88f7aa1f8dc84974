package com.bravilia.qianbao.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by NotificationActivity for push-message broadcasts; each one reloads the list.
 */
final class NotificationReceiver extends BroadcastReceiver {
	final NotificationActivity activity;

	NotificationReceiver(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.loadNotifications();
	}
}
