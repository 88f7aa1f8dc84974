package com.bravilia.qianbao.app.wallet;

import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.ItemInfo;
import com.bravilia.qianbao.util.DialogHelper;

/**
 * Claim button for rows of type 0, 1 and 4. Its confirmation dialog and callback are the same as
 * the other claim listeners.
 */
final class CouponClaimListener implements View.OnClickListener {

	final CouponAdapter adapter;
	private final ItemInfo coupon;
	private final int position;

	CouponClaimListener(CouponAdapter adapter, ItemInfo coupon, int position) {
		this.adapter = adapter;
		this.coupon = coupon;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		DialogHelper.showConfirmDialog(this.adapter.activity, this.adapter.activity.getString(R.string.get_coupon),
				this.adapter.activity.getString(R.string.share_get_coupon), "直接领取", "好的", new CouponPayCallback(this.adapter.activity, this.coupon, this.position));
	}
}
