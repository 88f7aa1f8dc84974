/*
 * Handles a category pick in NearBrandActivity's popup list. It records the choice, clears any
 * brand filter, closes the popup and reloads nearby shops with the new category. All of this is
 * done by writing the activity's package-private fields and views directly.
 */
package com.bravilia.qianbao.app.brand;

import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.OnCategoryClickListener;
import com.bravilia.qianbao.model.CategoryInfo;

final class CategorySelectListener implements OnCategoryClickListener {
	
	final NearBrandActivity activity;


	CategorySelectListener(NearBrandActivity nearBrandActivity) {
		activity = nearBrandActivity;
	}

	@Override
	public final void onCategoryClick(int position) {
		activity.selectedCategory = (CategoryInfo) activity.categories.get(position);
		activity.categoryText.setText(activity.selectedCategory.categoryName);
		activity.categoryText.setTextColor(activity.getResources().getColor(R.color.text5));

		// The brand choice is cleared so that loadNearShops sends brand_id "0" together with the
		// new category.
		activity.brandText.setText("品牌");
		activity.brandText.setTextColor(activity.getResources().getColor(R.color.text3));
		
		activity.selectedBrand = null;

		// -1 means no panel is open. The tab background, popup and arrow are reset to match.
		activity.panelState = -1;
		activity.categoryLayout.setBackgroundResource(R.drawable.tab_bg_left_detail);
		activity.popupLayout.setVisibility(View.GONE);
		activity.arrowImage.setImageResource(R.drawable.arrow_down);

		// Shown first: loadNearShops closes it when no location has arrived yet to send a request.
		activity.getLoadingDialog().showMessage("加载中...");
		activity.loadNearShops();
	}
}
