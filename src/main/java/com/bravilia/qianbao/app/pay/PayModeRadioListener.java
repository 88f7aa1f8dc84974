/*
 * Handles PayMainAcivity's pay-type radios: a checked radio_subscription sets payType 1 and a
 * checked radio_full_pay sets 0. Then refreshAmounts, updatePayModeText and onChooseMethodClick
 * run in that order, even when payType is unchanged.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;
import android.widget.RadioButton;

import com.bravilia.qianbao.R;

final class PayModeRadioListener
	implements View.OnClickListener
{

	PayModeRadioListener(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		boolean checked = ((RadioButton)view).isChecked();
		if(id == R.id.radio_subscription && checked)
			activity.payType = 1;
		else
		if(id == R.id.radio_full_pay && checked)
			activity.payType = 0;
		activity.refreshAmounts();
		activity.updatePayModeText();
		activity.onChooseMethodClick();
	}

	final PayMainAcivity activity;
}
