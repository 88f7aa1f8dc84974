package com.bravilia.qianbao.app.chatparity;

import android.view.View;

import com.bravilia.qianbao.R;

/**
 * 选中商品后记下这次的选择，收起列表并按分类和商品重新请求比价列表
 */
final class SubCategoryClickListener implements View.OnClickListener {

	final ParityAllActivity activity;

	SubCategoryClickListener(ParityAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String goods = (String) v.getTag();
		activity.selectedGoodsName = goods;
		activity.goodsText.setText(goods);
		activity.pendingCategory = activity.selectedCategory;
		activity.pendingGoodsName = goods;
		activity.hideSelectList();
		activity.getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
		activity.loadRecords();
	}
}
