/*
 * Handles two dialog buttons: cancel only cancels the dialog, while confirm cancels it and then
 * opens WalletTackinActivity.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.R;

final class PayDialogClickListener implements View.OnClickListener {
	final PayActivity activity;
	private final Dialog dialog;
	PayDialogClickListener(PayActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_cancel == id) {
			dialog.cancel();
		} else if (R.id.btn_confirm == id) {

			// 去充值
			dialog.cancel();
			// cancel() runs first, so any cancel listener on the dialog fires before the new
			// screen starts.
			Intent intent = new Intent(activity.context, WalletTackinActivity.class);
			activity.startActivity(intent);
		}
	}

}
