package com.bravilia.qianbao.app.chatparity;

/**
 * 在主线程处理未读事件：16（收到新的商品评论）时重新加载评论
 */
final class StateRunnable implements Runnable {

	final GoodsCommentActivity activity;
	private final int type;

	StateRunnable(GoodsCommentActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void run() {
		if (type == 16) {
			activity.loadComments();
		}
	}
}
