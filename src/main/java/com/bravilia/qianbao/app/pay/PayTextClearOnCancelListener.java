package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

/**
 * Clears the password field when the dialog is cancelled.
 */
final class PayTextClearOnCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	PayTextClearOnCancelListener(PayMainAcivity payacivity)
	{
		activity = payacivity;
	}

	/**
	 * Leaves no typed password behind for the next attempt.
	 */
	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.passwordEdit.setText("");
	}

	final PayMainAcivity activity;
}
