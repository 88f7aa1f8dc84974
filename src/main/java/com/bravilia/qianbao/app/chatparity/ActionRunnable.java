/*
 * Runs one deferred action for ChatListActivity. Only action code 12 does anything: it marks the
 * session's goods as read, passes the change to UnreadManager, then reloads the goods list.
 */
package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.database.ParityDatabase;

final class ActionRunnable implements Runnable {
	final ChatListActivity activity;
	private final int actionCode;

	ActionRunnable(ChatListActivity activity, int actionCode) {
		this.activity = activity;
		this.actionCode = actionCode;
	}

	@Override
	public final void run() {
		if (actionCode == 12) {
			ParityDatabase.getInstance(activity).markGoodsRead(activity.sessionId);
			UnreadManager.getInstance().notifyUnreadChanged(13);
			activity.loadGoods();
		}
	}
}
