package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenu;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuListView;

/**
 * 滑出菜单的"删除"：删掉与该店员的全部聊天记录
 */
final class Tab2MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	final ParityListTab2Fragment fragment;

	Tab2MenuItemClickListener(ParityListTab2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		ParityInfo info = (ParityInfo) fragment.shops.get(position);
		ParityDatabase.getInstance(fragment.getActivity()).deleteChatMsgs(info.getQuestion());
		fragment.shops.remove(position);
		fragment.adapter.notifyDataSetChanged();
		// 删掉的消息可能有未读的
		UnreadManager.getInstance().notifyUnreadChanged(14);
		return false;
	}
}
