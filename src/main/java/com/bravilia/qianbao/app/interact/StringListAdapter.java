/*
 * Feeds SelectGoodsActivity's goodsNames into a list, with one plain text row per name.
 */
package com.bravilia.qianbao.app.interact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Count and items come from activity.goodsNames.
 */
final class StringListAdapter extends BaseAdapter {

	final SelectGoodsActivity activity;

	StringListAdapter(SelectGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.goodsNames == null ? 0 : activity.goodsNames.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for an empty or missing list, though getCount is then 0, so rows never ask
		// for it.
		return (activity.goodsNames == null || activity.goodsNames.isEmpty()) ? null
				: activity.goodsNames.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		// A plain one-line row shows the goods title; recycled rows are reused.
		if (v == null) {
			// Passing the parent with false gives the row its list layout params without adding it
			// to the parent. The layout's root is a TextView, which the cast below relies on.
			v = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) v).setText(String.valueOf(getItem(position)));
		return v;
	}
}
