/*
 * Ends the pull-to-refresh animation on ChatListActivity's list once RefreshListener's delay has
 * passed.
 */
package com.bravilia.qianbao.app.chatparity;

final class DelayedRefreshTask implements Runnable {
	final RefreshListener refreshListener;

	DelayedRefreshTask(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public final void run() {
		refreshListener.activity.pullRefreshList.onRefreshComplete();
	}
}
