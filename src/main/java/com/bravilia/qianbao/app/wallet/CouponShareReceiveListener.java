package com.bravilia.qianbao.app.wallet;

import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.ItemInfo;
import com.bravilia.qianbao.util.DialogHelper;

/**
 * Claim button for type 3, verifyState 0 rows. It asks for confirmation first, and CouponPayCallback
 * handles the choice using the coupon and its list position.
 */
final class CouponShareReceiveListener implements View.OnClickListener {

	final CouponAdapter adapter;
	private final ItemInfo coupon;
	private final int position;

	CouponShareReceiveListener(CouponAdapter adapter, ItemInfo coupon, int position) {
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
