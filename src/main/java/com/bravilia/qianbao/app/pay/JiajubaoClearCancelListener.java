package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

/**
 * Clears the password input when the dialog is cancelled.
 */
final class JiajubaoClearCancelListener
	implements android.content.DialogInterface.OnCancelListener
{

	JiajubaoClearCancelListener(JiajubaoPayActivity jiajubaopayactivity)
	{
		activity = jiajubaopayactivity;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		// Same action as JiajubaoCancelListener.
		activity.passwordInput.setText("");
	}

	final JiajubaoPayActivity activity;
}
