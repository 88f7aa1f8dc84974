package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.ActionCallback;

/**
 * The right button asks the server to transfer a call to this goods item's clerk. The left
 * button does nothing.
 */
final class ChatActionCallback implements ActionCallback {
	final ChatListActivity activity;
	private final ParityInfo goodsItem;

	ChatActionCallback(ChatListActivity activity, ParityInfo goodsItem) {
		this.activity = activity;
		this.goodsItem = goodsItem;
	}

	@Override
	public final void onRightClick() {
		ChatListActivity.transferCall(activity, goodsItem);
	}

	@Override
	public final void onLeftClick() {
	}
}
