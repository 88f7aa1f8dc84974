/*
 * Hands the activity's userPhone to PhoneDialer.dial whenever the attached view is tapped, reading
 * the field at tap time.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravilia.qianbao.util.PhoneDialer;

final class SalesLayoutClickListener implements OnClickListener {

	final SalesInfoActivity activity;

	SalesLayoutClickListener(SalesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PhoneDialer.dial(activity, activity.userPhone);
	}
}
