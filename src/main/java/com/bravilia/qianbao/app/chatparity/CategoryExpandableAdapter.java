/*
 * Feeds SelectCategoryActivity's categories list into an expandable list: each category is a
 * group, and its goods titles are packed four to a child row. getChildrenCount and getChildView
 * both slice titles the same way, four per row, so the row count and the row contents agree. Group
 * and child views are recycled through view holders kept in each view's tag, and
 * GroupToggleListener later reads the group holder back from that tag. Every goods cell shares
 * activity.clickListener and carries its category name as its tag.
 */
package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.CategoryInfo;

final class CategoryExpandableAdapter extends BaseExpandableListAdapter {
	final SelectCategoryActivity activity;

	CategoryExpandableAdapter(SelectCategoryActivity activity) {
		this.activity = activity;
	}

	private CategoryInfo getCategory(int groupPosition) {
		// Reads activity.categories afresh on every call, so the adapter holds no copy of its own;
		// a null list gives null here and zero groups in getGroupCount.
		return activity.categories == null ? null : (CategoryInfo) activity.categories.get(groupPosition);
	}

	private String[] getGoodsRow(int groupPosition, int childPosition) {
		CategoryInfo category = getCategory(groupPosition);
		if (category == null || category.titles == null || category.titles.isEmpty())
			return null;
		String goodsRow[] = new String[4];
		int size = category.titles.size();
		// Row childPosition covers titles childPosition*4 up to childPosition*4+3. For example,
		// with 10 titles, row 2 gets indices 8 and 9, and slots 2 and 3 stay null.
		for (int i = 0; i < 4; i++) {
			int index = (childPosition * 4) + i;
			if (index >= size)
				break;
			goodsRow[i] = category.titles.get(index);
		}

		return goodsRow;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getGoodsRow(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// The shift amount is childPosition + 10, because + binds tighter than <<. For example,
		// group 2, child 1 gives 2 << 11 = 4096.
		return groupPosition << childPosition + 10;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		// A fresh view gets a new holder stored in its tag. A recycled convertView reuses that
		// holder, so the findViewById lookups run only once per inflated view.
		if (convertView == null) {
			holder = new GoodsViewHolder(activity);
			convertView = View.inflate(activity.context, R.layout.item_select_goods, null);
			holder.topLine = convertView.findViewById(R.id.line_top);
			holder.goodsView1 = (TextView) convertView.findViewById(R.id.tv_goods1);
			holder.goodsView2 = (TextView) convertView.findViewById(R.id.tv_goods2);
			holder.goodsView3 = (TextView) convertView.findViewById(R.id.tv_goods3);
			holder.goodsView4 = (TextView) convertView.findViewById(R.id.tv_goods4);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		// Only the first child row of a group shows the top divider.
		if (childPosition == 0)
			holder.topLine.setVisibility(View.VISIBLE);
		else
			holder.topLine.setVisibility(View.GONE);
		String goodsList[] = getGoodsRow(groupPosition, childPosition);
		holder.goodsView1.setText(goodsList[0]);
		holder.goodsView2.setText(goodsList[1]);
		holder.goodsView3.setText(goodsList[2]);
		holder.goodsView4.setText(goodsList[3]);
		// Each cell is tagged with its category name for GoodsClickListener.
		String category = getCategory(groupPosition).categoryName;
		holder.goodsView1.setTag(category);
		holder.goodsView1.setOnClickListener(activity.clickListener);
		holder.goodsView2.setTag(category);
		holder.goodsView2.setOnClickListener(activity.clickListener);
		holder.goodsView3.setTag(category);
		holder.goodsView3.setOnClickListener(activity.clickListener);
		holder.goodsView4.setTag(category);
		holder.goodsView4.setOnClickListener(activity.clickListener);
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		CategoryInfo category = getCategory(groupPosition);
		if (category == null || category.titles == null || category.titles.isEmpty())
			return 0;
		int size = category.titles.size();
		// Rounds up to whole rows: 10 titles give 10/4 = 2 full rows plus one partial row, so 3; 8
		// titles give exactly 2.
		return size % 4 != 0 ? (size / 4) + 1 : size / 4;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return getCategory(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return activity.categories != null ? activity.categories.size() : 0;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CategoryGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new CategoryGroupViewHolder(activity);
			// Only categoryName is bound below. arrowView and bottomLine are left for
			// GroupToggleListener to change on click.
			convertView = View.inflate(activity.context, R.layout.item_select_category, null);
			holder.categoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.bottomLine = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (CategoryGroupViewHolder) convertView.getTag();
		}
		CategoryInfo category = getCategory(groupPosition);
		holder.categoryName.setText(category.categoryName);
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable as a whole; clicks go to the per-cell listeners set in
		// getChildView.
		return false;
	}

}
