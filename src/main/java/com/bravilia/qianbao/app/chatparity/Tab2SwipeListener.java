package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuListView;

/**
 * 行被左右滑动的开始和结束；聊天列表在滑动时无需做事
 */
final class Tab2SwipeListener implements SwipeMenuListView.OnSwipeListener {

	final ParityListTab2Fragment fragment;

	Tab2SwipeListener(ParityListTab2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSwipeStart(int position) {
	}

	@Override
	public final void onSwipeEnd(int position) {
	}
}
