package com.bravilia.qianbao.app.wallet;

import android.view.View;

import com.bravilia.qianbao.model.ItemInfo;

/**
 * Opens the send-image screen again for a rejected row, passing the coupon's order number.
 */
final class CouponResubmitListener implements View.OnClickListener {

	final CouponAdapter adapter;
	private final ItemInfo coupon;

	CouponResubmitListener(CouponAdapter adapter, ItemInfo coupon) {
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public final void onClick(View v) {
		this.adapter.activity.openSendImage(this.coupon.orderNumber);
	}
}
