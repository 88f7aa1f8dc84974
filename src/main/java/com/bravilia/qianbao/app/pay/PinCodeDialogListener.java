package com.bravilia.qianbao.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;

/**
 * Handles the two buttons of the no-password dialog.
 */
final class PinCodeDialogListener
	implements android.view.View.OnClickListener
{

	PinCodeDialogListener(WxPayHelper wxpayhelper1, Dialog dialog, Context context)
	{
		wxpayhelper = wxpayhelper1;
		dialog1 = dialog;
		context1 = context;
	}

	/**
	 * The right button opens PinCodeActivity to set a PIN.
	 */
	public final void onClick(View view)
	{
		int i = view.getId();
		if(R.id.leftbtn == i)
			dialog1.dismiss();
		else
		if(R.id.rightbtn == i)
		{
			dialog1.dismiss();
			Intent intent = new Intent(context1, PinCodeActivity.class);
			// Type 2 selects the PIN mode; the context must be an Activity because of the cast to
			// start it for a result.
			intent.putExtra("type", 2);
			((Activity)context1).startActivityForResult(intent, 0);
		}
	}

	final WxPayHelper wxpayhelper;
	private final Context context1;
	private final Dialog dialog1;
}
