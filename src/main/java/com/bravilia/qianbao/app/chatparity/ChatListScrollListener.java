/*
 * Pauses ImageLoader while the list is flinging and resumes it in every other scroll state, so
 * images are not fetched for rows that fly past. onScroll is deliberately empty.
 */
package com.bravilia.qianbao.app.chatparity;

import android.widget.AbsListView;

import com.bravilia.qianbao.util.image.ImageLoader;

final class ChatListScrollListener implements AbsListView.OnScrollListener {
	final ChatListActivity activity;

	ChatListScrollListener(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 快速滑动时暂停加载图片
		if (scrollState == SCROLL_STATE_FLING)
			ImageLoader.getInstance().setPaused(true);
		else
			ImageLoader.getInstance().setPaused(false);
	}
}
