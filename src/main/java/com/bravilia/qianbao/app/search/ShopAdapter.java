/*
 * Draws ImmAddActivity's shop search results. It reads the activity's resultList on every call
 * instead of keeping a copy, so after the activity swaps the list and calls notifyDataSetChanged,
 * the new results show. Each row shows only the shop name and address.
 */
package com.bravilia.qianbao.app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.ShopSummary;

final class ShopAdapter extends BaseAdapter {

	LayoutInflater inflater;
	final ImmAddActivity activity;

	ShopAdapter(ImmAddActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater
				.from(activity.getApplicationContext());
	}

	private ShopSummary getShop(int position) {
		// The cast requires every element of resultList to be a ShopSummary; another type throws
		// ClassCastException.
		return (ShopSummary) activity.resultList.get(position);
	}

	@Override
	public final int getCount() {
		return activity.resultList.size();
	}

	@Override
	public final Object getItem(int position) {
		return getShop(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ShopSummary shop = getShop(position);
		// A recycled row is reused, but its four text views are looked up again on every call.
		if (view == null)
			view = inflater.inflate(R.layout.order_add_lbs_shopitem, null);
		TextView shopNameView = (TextView) view.findViewById(R.id.shopname);
		TextView noteView = (TextView) view.findViewById(R.id.note);
		TextView distanceView = (TextView) view.findViewById(R.id.distance);
		TextView categoryView = (TextView) view.findViewById(R.id.category_name);
		// Both the category and the distance are always hidden on this page.
		categoryView.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		shopNameView.setText(shop.shopName);
		noteView.setText(shop.shopAddress);
		return view;
	}
}
