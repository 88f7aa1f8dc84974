package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

/**
 * ParityListView 的下拉刷新：交给设置的 headerListener；没有时直接结束刷新动画
 */
final class ListRefreshListener implements OnRefreshListener {

	final ParityListView view;

	ListRefreshListener(ParityListView view) {
		this.view = view;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		if (view.headerListener != null) {
			view.headerListener.onRefresh(refreshView);
		} else {
			view.refresh();
		}
	}
}
