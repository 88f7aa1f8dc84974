package com.bravilia.qianbao.app.chatparity;

import android.view.View;

import com.bravilia.qianbao.model.CategoryInfo;

/**
 * 选中一个分类后显示它的商品列表
 */
final class CategoryClickListener implements View.OnClickListener {

	final ParityAllActivity activity;

	CategoryClickListener(ParityAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CategoryInfo category = (CategoryInfo) v.getTag();
		activity.selectedCategory = category;
		activity.categoryText.setText(category.categoryName);
		activity.goodsSelectAdapter.notifyDataSetChanged();
		activity.showGoodsSelect();
	}
}
