package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;

/**
 * 所选分类下的商品名列表，点击交给 activity.subCategoryClickListener
 */
final class SubCategoryAdapter extends BaseAdapter {

	final ParityAllActivity activity;

	SubCategoryAdapter(ParityAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		if (activity.selectedCategory == null || activity.selectedCategory.titles == null) {
			return 0;
		}
		return activity.selectedCategory.titles.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.selectedCategory.titles.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity.context, R.layout.item_parity_select, null);
		}
		String goods = activity.selectedCategory.titles.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_select_name);
		name.setText(goods);
		convertView.setTag(goods);
		convertView.setOnClickListener(activity.subCategoryClickListener);
		return convertView;
	}
}
