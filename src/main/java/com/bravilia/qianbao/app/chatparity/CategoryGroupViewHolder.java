package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of a category header and tracks whether it is shown expanded.
 */
final class CategoryGroupViewHolder {

	TextView categoryName;
	View bottomLine;
	ImageView arrowView;
	boolean expanded;
	final SelectCategoryActivity activity;

	CategoryGroupViewHolder(SelectCategoryActivity activity) {
		this.activity = activity;
	}
}
