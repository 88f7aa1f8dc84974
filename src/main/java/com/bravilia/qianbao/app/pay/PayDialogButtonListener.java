/*
 * Handles the buttons of a PayMainAcivity dialog: btn_cancel only cancels it, and btn_confirm
 * cancels it and then opens WalletTackinActivity. Clicks on any other view do nothing.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.R;

final class PayDialogButtonListener
	implements View.OnClickListener
{

	PayDialogButtonListener(PayMainAcivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		if(R.id.btn_cancel == id)
			dialog.cancel();
		else
		if(R.id.btn_confirm == id)
		{
			dialog.cancel();
			Intent intent = new Intent(activity.context, WalletTackinActivity.class);
			activity.startActivity(intent);
		}
	}

	final PayMainAcivity activity;
	private final Dialog dialog;
}
