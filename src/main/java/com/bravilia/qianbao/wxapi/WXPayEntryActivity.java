package com.bravilia.qianbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.app.pay.model.PayExtra;
import com.bravilia.qianbao.app.pay.model.SalesInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat opens this screen with the answer to a pay request. A paid answer is handed back to the
 * screen that asked (the top screen of the app) as the boolean extra "wxPaySuccess"; any other
 * answer is only told in a toast. The screen that asks sets the fields below before it sends. Like a
 * share's answer, the answer then goes to the waiting callbacks.
 */
public class WXPayEntryActivity extends WXEntryActivity {
	/** 0 pays an order, 1 is a wallet deposit. */
	public static int payType;
	/**
	 * These fields are static, so they outlive this screen and keep the last request's values
	 * until they are overwritten.
	 */
	public static String orderId;
	public static double totalFee;
	public static double discount;
	public static double voucherAmount;
	public static double cashAmount;
	public static SalesInfo salesInfo;
	public static PayExtra shopInfo;

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Activity asker = BraviLiaApplication.getInstance().getTopActivity();
			// When this screen is itself on top there is no asker to return to, and nothing is
			// started.
			if (asker != null && asker != this) {
				Intent intent = new Intent(this, asker.getClass());
				intent.putExtra("wxPaySuccess", true);
				// CLEAR_TOP with SINGLE_TOP brings back a running asker, which then gets the extra
				// in onNewIntent rather than a new instance being made.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
		// This runs for every outcome, so the waiting callbacks also hear of cancels and failures,
		// and the screen finishes.
		super.onResp(resp);
	}
}
