package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.CategoryInfo;

import java.util.ArrayList;

/**
 * "大家的比价"分类下拉列表，每行一个分类名，点击交给 activity.categoryClickListener
 */
final class CategoryAdapter extends BaseAdapter {

	final ParityAllActivity activity;
	private ArrayList<CategoryInfo> items;

	CategoryAdapter(ParityAllActivity activity) {
		this.activity = activity;
	}

	final void setItems(ArrayList<CategoryInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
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
		CategoryInfo category = items.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_select_name);
		name.setText(category.categoryName);
		convertView.setTag(category);
		convertView.setOnClickListener(activity.categoryClickListener);
		return convertView;
	}
}
