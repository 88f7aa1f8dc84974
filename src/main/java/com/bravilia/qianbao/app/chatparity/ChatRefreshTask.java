/*
 * Acts only on message type 11. It reloads the activity's messages, marks the chat messages read
 * in the database under the group's question, then calls UnreadManager.notifyUnreadChanged with
 * 14.
 */
package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.database.ParityDatabase;

/**
 * A task for refreshing messages.
 */
final class ChatRefreshTask implements Runnable {

    final ChatMsgActivity activity;
    private final int messageType;

    ChatRefreshTask(ChatMsgActivity activity, int messageType) {
        this.activity = activity;
        this.messageType = messageType;
    }

    @Override
    public final void run() {
        if (this.messageType == 11) {
            activity.loadMessages();

            ParityDatabase.getInstance(activity).markChatMsgsRead(activity.groupInfo.getQuestion());

            UnreadManager.getInstance().notifyUnreadChanged(14);
        }
    }
}
