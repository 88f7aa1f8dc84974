package com.bravilia.qianbao.app.pay;

import android.widget.TextView;

/**
 * Views of one row of the payment record list.
 */
final class PayHistoryViewHolder {
	/**
	 * These views are assigned after construction; only activity is fixed.
	 */
	TextView shopNameText;
	TextView topLabelText;
	TextView statusText;
	TextView datetimeText;
	TextView salesText;
	TextView salesNameText;
	TextView payTextLabel;
	TextView payValueText;
	final PayHistoryActivity activity;

	PayHistoryViewHolder(PayHistoryActivity activity) {
		this.activity = activity;
	}
}
