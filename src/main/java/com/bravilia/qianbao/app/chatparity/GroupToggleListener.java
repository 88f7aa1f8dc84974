package com.bravilia.qianbao.app.chatparity;

import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;

import com.bravilia.qianbao.R;

// 类别折叠收缩控制监听器
final class GroupToggleListener implements ExpandableListView.OnGroupClickListener {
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
			holder.bottomLine.setVisibility(View.GONE);
			holder.expanded = true;
		} else {
			holder.categoryName.setTextColor(Color.BLACK);
			holder.arrowView.setImageResource(R.drawable.arrow_down);
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.expanded = false;
		}
		// Returning false lets ExpandableListView still expand or collapse the group itself.
		return false;
	}
}
