package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.ActionCallback;

/**
 * "确认转接电话"对话框：右键请求转接电话，左键（取消）不做事
 */
final class ImageCallbackAdapter implements ActionCallback {

	final GoodsCommentActivity activity;
	private final ParityInfo entity;

	ImageCallbackAdapter(GoodsCommentActivity activity, ParityInfo entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void onRightClick() {
		activity.transferCall(entity);
	}

	@Override
	public final void onLeftClick() {
	}
}
