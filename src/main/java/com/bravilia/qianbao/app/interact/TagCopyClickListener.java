/*
 * Dials the phone number stored as the tapped view's tag, which ShopInfoActivity sets on each
 * sales row; the tag must be a String.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravilia.qianbao.util.PhoneDialer;

final class TagCopyClickListener implements OnClickListener {

	final ShopInfoActivity activity;

	TagCopyClickListener(ShopInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String phone = (String) v.getTag();
		PhoneDialer.dial(activity, phone);
	}
}
