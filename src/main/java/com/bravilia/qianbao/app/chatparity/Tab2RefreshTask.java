package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.database.ParityDatabase;

/**
 * 聊天消息有变化（11 新消息，14 已读）时从数据库重新读取聊天列表
 */
final class Tab2RefreshTask implements Runnable {

	final ParityListTab2Fragment fragment;
	private final int type;

	Tab2RefreshTask(ParityListTab2Fragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public final void run() {
		if ((type == 11 || type == 14) && fragment.getActivity() != null) {
			fragment.shops = ParityDatabase.getInstance(fragment.getActivity()).getChatSummaries();
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
