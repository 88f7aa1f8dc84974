/*
 * Empties PayMainAcivity's password field when the attached dialog is cancelled, so typed digits
 * do not remain.
 */
package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

final class PayTextClearOnCancelListener
	implements DialogInterface.OnCancelListener
{

	PayTextClearOnCancelListener(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		activity.passwordEdit.setText("");
	}

	final PayMainAcivity activity;
}
