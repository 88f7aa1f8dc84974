package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

/**
 * Clears the password input when the dialog is cancelled.
 */
final class JiajubaoClearCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	JiajubaoClearCancelListener(JiajubaoPayActivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		// Same action as JiajubaoCancelListener.
		activity.passwordInput.setText("");
	}

	final JiajubaoPayActivity activity;
}
