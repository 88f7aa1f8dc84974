/*
 * Keeps the cb_wx_pay and cb_union_pay boxes of DiscountPayActivity exclusive. A click on one that
 * is not already chosen sets payMode to 1 or 2 and unchecks the other box.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

import com.bravilia.qianbao.R;

final class DiscountPayChannelListener
	implements View.OnClickListener
{

	DiscountPayChannelListener(DiscountPayActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		if(R.id.cb_wx_pay == id)
		{
			if(activity.payMode != 1)
			{
				activity.payMode = 1;
				activity.unionPayRadio.setChecked(false);
			}
		} else
		if(R.id.cb_union_pay == id && activity.payMode != 2)
		{
			activity.payMode = 2;
			activity.wxPayRadio.setChecked(false);
		}
	}

	final DiscountPayActivity activity;
}
