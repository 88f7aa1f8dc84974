/*
 * Click handler for the "全部" header row of the category popup. It removes the category filter so
 * loadNearShops sends category_id "0", closes the popup and reloads nearby shops. Unlike a
 * category pick, it keeps any selected brand.
 */
package com.bravilia.qianbao.app.brand;

import android.view.View;

import com.bravilia.qianbao.R;

final class ClearCategoryClickListener implements View.OnClickListener {
	
	final NearBrandActivity activity;

	ClearCategoryClickListener(NearBrandActivity nearBrandActivity) {
		this.activity = nearBrandActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.selectedCategory = null;
		activity.categoryText.setText("分类");
		activity.categoryText.setTextColor(activity.getResources().getColor(R.color.text3));

		// Same closed-panel reset as a category pick: panelState -1, detail background, popup
		// hidden, arrow down.
		activity.panelState = -1;
		activity.categoryLayout.setBackgroundResource(R.drawable.tab_bg_left_detail);
		activity.popupLayout.setVisibility(View.GONE);
		activity.arrowImage.setImageResource(R.drawable.arrow_down);

		// Shown first: loadNearShops closes it when no location has arrived yet to send a request.
		activity.getLoadingDialog().showMessage("加载中...");
		activity.loadNearShops();
	}
}
