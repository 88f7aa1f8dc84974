package com.bravilia.qianbao.app.chatparity;

import android.view.View;

import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.util.PrefsStore;

/**
 * 聊天消息变化后刷新"与店员聊天(n)"标签和新消息提示（与 selectTab 的显示规则一致）
 */
final class UnreadBadgeUpdater implements Runnable {

	final ParityListActivity activity;

	UnreadBadgeUpdater(ParityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int count = ParityDatabase.getInstance(activity).countAllUnreadChatMsgs();
		int unread = PrefsStore.getInstance(activity).getUnreadChatCount();
		if (count > 0) {
			if (count > 99) count = 99;
			activity.tab2.setText("与店员聊天(" + count + ")");
		} else {
			activity.tab2.setText("与店员聊天");
		}
		if (activity.curTab != 1 && count > unread) {
			activity.tipsView.setVisibility(View.VISIBLE);
		} else {
			activity.tipsView.setVisibility(View.GONE);
		}
	}
}
