/*
 * Deferred main-tab update chosen by a type code: type 12 recounts unread goods in the parity
 * database and shows that number as the tab's tip count, and other types do nothing.
 */
package com.bravilia.qianbao.app;

import com.bravilia.qianbao.database.ParityDatabase;

final class MainTabUpdateRunnable implements Runnable {
    final MainTabActivity activity;
    private final int type;
    
    MainTabUpdateRunnable(MainTabActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
		case 12:
			int unreadParityCount = ParityDatabase.getInstance(activity.context).countAllUnreadGoods();
			activity.tabFragment.setTipsCount(unreadParityCount);
			break;
		default:
			break;
		}
    }
}
