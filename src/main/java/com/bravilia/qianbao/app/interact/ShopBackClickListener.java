/*
 * Finishes the held ShopInfoActivity whenever the view it is attached to is tapped.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.View.OnClickListener;

final class ShopBackClickListener implements OnClickListener {

	final ShopInfoActivity activity;

	ShopBackClickListener(ShopInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
