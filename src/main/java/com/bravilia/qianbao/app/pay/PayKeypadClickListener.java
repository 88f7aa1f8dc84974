/*
 * Drives a numeric keypad that edits PayActivity's amount field in place and submits the payment
 * on confirm. Until both balances have loaded (neither is -1), every key only shows a toast. The
 * text keeps at most two decimals and is padded to two on confirm. A submit is refused while
 * payRequested is set or within 10 seconds of the previous one, tracked in the shared
 * ApiUrls.lastPaySubmitTime.
 */
package com.bravilia.qianbao.app.pay;

import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.widget.IconTitleToast;

/**
 * 支付金额输入键盘
 * 
 */
final class PayKeypadClickListener implements View.OnClickListener {
	final PayActivity activity;
	PayKeypadClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//金额查询完毕之后才可以支付
		if (activity.jiajuBalance != -1 && activity.voucherBalance != -1) {
			int id = v.getId();
			Editable edi = activity.moneyInputView.getEditableText();
			int len = 0;
			if (edi != null) {
				len = edi.length();
			} 
			
			String text = activity.moneyInputView.getText().toString();
			int idx = text.indexOf(".");
			
			//保证不会输入超过2位小数
			//已经输入2位小数之后，除了退格、隐藏和确认键什么都不起作用
			if (R.id.btn_backspace != id && R.id.btn_hidden_keys != id && R.id.btn_ok != id
					&& (idx != -1 && idx + 3 == len)) {
				// For example "12.34" has idx 2 and len 5, so idx + 3 == len and any digit or dot
				// press is dropped.
				return;
			}
			
			//第一个是0不能输入数字
			if (len == 1 && text.startsWith("0") && R.id.btn_ok != id) {
				// A lone leading "0" is removed before the key is applied, so pressing 5 after "0"
				// gives "5" and not "05"; the confirm key keeps it and pads it to "0.00".
				edi.replace(len - 1, len, "", 0, 0);
				--len;
			}

			if (R.id.btn_1 == id) {
				edi.append("1");
			} else if (R.id.btn_2 == id) {
				edi.append("2");
			} else if (R.id.btn_3 == id) {
				edi.append("3");
			} else if (R.id.btn_4 == id) {
				edi.append("4");
			} else if (R.id.btn_5 == id) {
				edi.append("5");
			} else if (R.id.btn_6 == id) {
				edi.append("6");
			} else if (R.id.btn_7 == id) {
				edi.append("7");
			} else if (R.id.btn_8 == id) {
				edi.append("8");
			} else if (R.id.btn_9 == id) {
				edi.append("9");
			} else if (R.id.btn_0 == id) {
				edi.append("0");
			} else if (R.id.btn_backspace == id) {
				// Backspace works only while amountEditable is true, so an amount the activity has
				// locked cannot be shortened from the keypad.
				if (activity.amountEditable == true) {
					if (len != 0)
						edi.replace(len - 1, len, "", 0, 0);
				}
			} else if (R.id.btn_dot == id) {
				if (len == 0) {//首先小数点之前要保证有值
					edi.append("0.");
				} else if (idx == -1) {
					edi.append(".");
				}
			} else if (R.id.btn_ok == id) {
				
				if (len != 0) {//0.00这种情况是允许的
					// For example "5" becomes "5.00", "5." becomes "5.00" and "5.3" becomes
					// "5.30"; two decimals are left as they are.
					if (idx == -1) {//尾0补足
						edi.append(".00");
					} else if (idx + 1 == len) {
						edi.append("00");
					} else if (idx + 2 == len) {
						edi.append("0");
					}
				}
				
				//10秒之内点击只弹提示不走接口
				long clickTime = System.currentTimeMillis();
				if (activity.payRequested || clickTime - ApiUrls.lastPaySubmitTime < 10*1000) {
					IconTitleToast.makeText(activity.context, "请不要连续提交支付，服务器需要校验您的支付状态", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The time is recorded only when a request is really sent, so refused presses do
				// not extend the 10-second window.
				ApiUrls.lastPaySubmitTime = System.currentTimeMillis();
				activity.verifyPayStatus();//发起支付请求
			} else if (R.id.btn_hidden_keys == id) {// hidden Soft Keys
				activity.hideInitialViews();
			}
		} else {
			IconTitleToast.makeText(activity.context, 
					"正在努力加载您的可用优惠信息，请不要着急(>ω<)\n如果多次看到我请尝试返回并重新进入", 
					Toast.LENGTH_LONG).show();
		}
	}

}
