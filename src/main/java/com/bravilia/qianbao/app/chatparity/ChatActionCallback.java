package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.ActionCallback;

/**
 * The right button opens category selection for this goods item. The left button does nothing.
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
		activity.turnToCategoryActivity(goodsItem);
	}

	@Override
	public final void onLeftClick() {
	}
}
