package com.bravilia.qianbao.app.chatparity;

import android.os.Handler;
import android.os.Message;

/**
 * 登录成功后继续登录前被打断的操作：状态 10 为与店员聊天（店员存放在 currentChat）
 */
final class ChatListHandler extends Handler {

	final ChatListActivity activity;

	ChatListHandler(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1 && msg.arg1 == 10 && activity.currentChat != null) {
			ChatListActivity.openChatMsg(activity, activity.currentChat);
			activity.currentChat = null;
		}
	}
}
