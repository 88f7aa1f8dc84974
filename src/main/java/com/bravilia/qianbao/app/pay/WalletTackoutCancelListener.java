package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

/**
 * Clears the extra input field when the dialog is cancelled.
 */
final class WalletTackoutCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	WalletTackoutCancelListener(WalletTackoutActivity wallettackoutactivity)
	{
		activity = wallettackoutactivity;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.extraInput.setText("");
	}

	final WalletTackoutActivity activity;
}
