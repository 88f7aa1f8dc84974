/*
 * Chooses the pay method on PayMainAcivity from three row layouts. It sets methodType to 2, 1 or
 * 3, checks the matching radio and unchecks the other two. It then recomputes amounts and closes
 * the selector.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

import com.bravilia.qianbao.R;

final class PayMethodClickListener
	implements View.OnClickListener
{

	PayMethodClickListener(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.layout_method_5p)
		{
			activity.methodType = 2;
			activity.radioMethod5p.setChecked(true);
			activity.radioMethodJiaju.setChecked(false);
			activity.radioMethodOther.setChecked(false);
		} else
		if(id == R.id.layout_method_jiajupay)
		{
			activity.methodType = 1;
			activity.radioMethod5p.setChecked(false);
			activity.radioMethodJiaju.setChecked(true);
			activity.radioMethodOther.setChecked(false);
		} else
		if(id == R.id.layout_method_other)
		{
			activity.methodType = 3;
			activity.radioMethod5p.setChecked(false);
			activity.radioMethodJiaju.setChecked(false);
			activity.radioMethodOther.setChecked(true);
			// When the voucher balance covers the whole amount, all of payAmount is paid by
			// voucher and the other method rows are hidden. For example, 80 available against 50
			// to pay sets voucherAmount to 50.
			if(activity.availableVoucher >= activity.payAmount)
			{
				activity.voucherAmount = activity.payAmount;
				activity.layoutMethod5p.setVisibility(View.GONE);
				activity.layoutMethodJiaju.setVisibility(View.GONE);
			}
		}
		// Runs for any clicked id, even one matching none of the rows.
		activity.refreshAmounts();
		activity.hideMethodSelect();
	}

	final PayMainAcivity activity;
}
