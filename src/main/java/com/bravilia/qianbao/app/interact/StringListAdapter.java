package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Count and items come from activity.categories.
 */
final class StringListAdapter extends BaseAdapter {

	final SelectGoodsActivity activity;

	StringListAdapter(SelectGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.categories == null ? 0 : activity.categories.size();
	}

	@Override
	public final Object getItem(int position) {
		return (activity.categories == null || activity.categories.isEmpty()) ? null
				: activity.categories.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		// The given view is returned unchanged, so it may be null when none is recycled.
		return v;
	}
}
