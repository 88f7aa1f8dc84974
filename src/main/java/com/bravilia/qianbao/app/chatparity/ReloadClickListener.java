/*
 * Reloads SelectCategoryActivity's categories when its view is clicked, calling loadCategories
 * again.
 */
package com.bravilia.qianbao.app.chatparity;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final SelectCategoryActivity activity;

	ReloadClickListener(SelectCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadCategories();//重新加载categories
	}
}
