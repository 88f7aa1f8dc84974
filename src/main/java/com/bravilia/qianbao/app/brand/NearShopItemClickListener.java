/*
 * Opens ShopInfoActivity for a tapped nearby shop, passing its shop id, category name and
 * coordinates as extras.
 */
package com.bravilia.qianbao.app.brand;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.model.ProductInfo;

final class NearShopItemClickListener implements AdapterView.OnItemClickListener {
	
	final NearBrandActivity activity;

	NearShopItemClickListener(NearBrandActivity nearBrandActivity) {
		this.activity = nearBrandActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity.context, ShopInfoActivity.class);
		// List positions run one ahead of adapter positions, so list position 1 maps to
		// getShop(0), the first shop.
		ProductInfo shop = activity.shopAdapter.getShop(position - 1);
		intent.putExtra("shop_id", shop.shopId);
		intent.putExtra("category_name", shop.categoryName);
		intent.putExtra("latitude", shop.latitude);
		intent.putExtra("longitude", shop.longitude);

		activity.startActivity(intent);
	}
}
