/*
 * Empties JiajubaoPayActivity's password field when its dialog is cancelled, so no typed digits
 * stay behind.
 */
package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

final class JiajubaoCancelListener
	implements DialogInterface.OnCancelListener
{

	JiajubaoCancelListener(JiajubaoPayActivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		activity.passwordInput.setText("");
	}

	final JiajubaoPayActivity activity;
}
