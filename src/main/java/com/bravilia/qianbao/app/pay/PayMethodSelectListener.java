/*
 * Makes three radio buttons on PayEntranceActivity behave as one group by unchecking the other
 * two. It records the choice in payMode as 1, 2 or 3.
 */
package com.bravilia.qianbao.app.pay;

import android.view.View;

import com.bravilia.qianbao.R;

final class PayMethodSelectListener implements View.OnClickListener {
	final PayEntranceActivity activity;
	PayMethodSelectListener(PayEntranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.rbtn_pay_discount == id) {
			activity.offlineRadio.setChecked(false);
			activity.jiajubaoRadio.setChecked(false);
			
			//折扣支付
			activity.payMode = 1;
		} else if (R.id.rbtn_pay_offline == id) {
			activity.discountRadio.setChecked(false);
			activity.jiajubaoRadio.setChecked(false);
			
			//现金支付&零钱积分
			activity.payMode = 2;
		} else if (R.id.rbtn_pay_jiajubao == id) {
			// 余额不足时提示并取消选中
			if (activity.jiajuValue < activity.order.contractPrice) {
				activity.showNoMoneyHint();
				activity.jiajubaoRadio.setChecked(false);
				return;
			}
			
			activity.discountRadio.setChecked(false);
			activity.offlineRadio.setChecked(false);
			
			//家居宝支付
			activity.payMode = 3;
		}
	}

}
