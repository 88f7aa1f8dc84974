/*
 * Empties PayMainAcivity's password field on dialog cancel, doing exactly what
 * PayTextClearOnCancelListener does.
 */
package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

final class PayTextResetOnCancelListener
	implements DialogInterface.OnCancelListener
{

	PayTextResetOnCancelListener(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		activity.passwordEdit.setText("");
	}

	final PayMainAcivity activity;
}
