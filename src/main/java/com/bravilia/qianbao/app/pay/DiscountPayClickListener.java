/*
 * Asks DiscountPayActivity to fetch its pay information again, whatever view was clicked.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

final class DiscountPayClickListener
	implements View.OnClickListener
{

	DiscountPayClickListener(DiscountPayActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		activity.reloadPayInfo();
	}

	final DiscountPayActivity activity;
}
