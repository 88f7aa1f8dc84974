package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.widget.TextView;

/**
 * Holds one child row of up to four goods cells.
 */
final class GoodsViewHolder {
	//一行四列物品
	TextView goodsView1;
	TextView goodsView2;
	TextView goodsView3;
	TextView goodsView4;
	final SelectCategoryActivity activity;
	View topLine;

	GoodsViewHolder(SelectCategoryActivity activity) {
		this.activity = activity;
	}
}
