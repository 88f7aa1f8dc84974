/*
 * When a dialog is cancelled, clears the PayActivity's password input so no entered characters
 * remain for the next attempt.
 */
package com.bravilia.qianbao.app.pay;

import android.content.DialogInterface;

final class PayActivityCancelListener implements DialogInterface.OnCancelListener {
	final PayActivity activity;
	PayActivityCancelListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.passwordInput.setText("");
	}
}
