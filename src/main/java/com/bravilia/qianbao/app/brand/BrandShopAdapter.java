/*
 * Adapter that draws each BrandShopItem in BrandShopActivity's shops list as one row showing its
 * shop name. It reads the activity's field on each call, so it always sees the latest list
 * assigned there.
 */
package com.bravilia.qianbao.app.brand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.BrandShopItem;

final class BrandShopAdapter extends BaseAdapter {
	
	final BrandShopActivity activity;
	LayoutInflater inflater;

	
	BrandShopAdapter(BrandShopActivity shopActivity) {
		activity = shopActivity;
		inflater = LayoutInflater.from(activity.getApplicationContext());
	}

	@Override
	public final int getCount() {
		return activity.shops.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.shops.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an item when the list is
		// replaced.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BrandShopItem item = (BrandShopItem) activity.shops.get(position);
		if (convertView == null) {
			// A recycled row is reused as is. Only the shop name text below is reset, so any other
			// state in the row layout carries over.
			convertView = inflater.inflate(R.layout.order_add_brand_shop_item, null);
		}
		((TextView) convertView.findViewById(R.id.shopname)).setText(item.shopName);
		
		return convertView;
	}
}
