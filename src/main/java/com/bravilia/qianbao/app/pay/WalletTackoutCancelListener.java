/*
 * Empties WalletTackoutActivity's password input when its dialog is cancelled, so the next entry
 * starts from an empty field.
 */
package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

final class WalletTackoutCancelListener
	implements DialogInterface.OnCancelListener
{

	WalletTackoutCancelListener(WalletTackoutActivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		activity.passwordInput.setText("");
	}

	final WalletTackoutActivity activity;
}
