package com.bravilia.qianbao.app.chatparity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenu;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuCreator;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuItem;

/**
 * 聊天列表左滑出的菜单：一个"删除"按钮
 */
final class TabMenuCreator implements SwipeMenuCreator {

	final ParityListTab2Fragment fragment;

	TabMenuCreator(ParityListTab2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(menu.getContext());
		deleteItem.setBackground(new ColorDrawable(0xFFF93F25));
		deleteItem.setWidth(fragment.getMenuItemWidth());
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}
}
