/*
 * Handles the two buttons of the dialog built by WxPayHelper.showNoPassDialog. leftbtn only
 * dismisses it. rightbtn dismisses it and opens PinCodeActivity with type 2, expecting a result.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;

final class PinCodeDialogListener
	implements View.OnClickListener
{

	PinCodeDialogListener(WxPayHelper helper, Dialog dialog, Context context)
	{
		this.helper = helper;
		this.dialog = dialog;
		this.context = context;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		if(R.id.leftbtn == id)
			dialog.dismiss();
		else
		if(R.id.rightbtn == id)
		{
			dialog.dismiss();
			Intent intent = new Intent(context, PinCodeActivity.class);
			// The context is cast to Activity for startActivityForResult, so it must be one.
			// Request code 0 comes back to that activity's onActivityResult.
			intent.putExtra("type", 2);
			((Activity)context).startActivityForResult(intent, 0);
		}
	}

	final WxPayHelper helper;
	private final Context context;
	private final Dialog dialog;
}
