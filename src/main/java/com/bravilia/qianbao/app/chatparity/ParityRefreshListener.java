package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

/**
 * 下拉刷新"大家的比价"，请求返回（102）时结束刷新
 */
final class ParityRefreshListener implements OnRefreshListener {

	final ParityAllActivity activity;

	ParityRefreshListener(ParityAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		activity.loadRecords();
	}
}
