package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.widget.ExpandableListView;

import com.bravilia.qianbao.R;

// 类别折叠收缩控制监听器
final class GroupToggleListener implements android.widget.ExpandableListView.OnGroupClickListener {
	final SelectCategoryActivity activity;

	GroupToggleListener(SelectCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// This expects the group view tag to be a CategoryGroupViewHolder, as the adapter sets it. The
		// holder's expanded flag only mirrors the clicks, not the list's real state.
		CategoryGroupViewHolder holder = (CategoryGroupViewHolder) v.getTag();
		if (!holder.expanded) {
			holder.categoryName.setTextColor(-16745729);
			holder.arrowView.setImageResource(R.drawable.arrow_up);
			// 8 is View.GONE and 0 is View.VISIBLE.
			holder.bottomLine.setVisibility(8);
			holder.expanded = true;
		} else {
			holder.categoryName.setTextColor(0xff000000);
			holder.arrowView.setImageResource(R.drawable.arrow_down);
			holder.bottomLine.setVisibility(0);
			holder.expanded = false;
		}
		// Returning false lets ExpandableListView still expand or collapse the group itself.
		return false;
	}
}
