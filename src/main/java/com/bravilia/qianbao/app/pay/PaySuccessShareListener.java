/*
 * Callback for the share prompt after an order payment succeeds. Each choice decodes the share
 * icon, shares the same page link and description, then returns to the main screen. The two
 * choices differ only in the title text and in the final boolean passed to
 * WeChatShare.shareWebpage.
 */
package com.bravilia.qianbao.app.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.ActionCallback;
import com.bravilia.qianbao.util.WeChatShare;

/**
 * 分享优惠信息
 *
 */
final class PaySuccessShareListener implements ActionCallback {
	final OrderPaySuccessActivity activity;
	PaySuccessShareListener(OrderPaySuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRightClick() {
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_share_icon);
		WeChatShare.shareWebpage(activity, 
				"我也醉了，今天用它买家居商品，一下子便宜了8%！这酸爽！",
				"我也醉了，今天用它买家居商品，一下子便宜了8%！这酸爽！", 
				bmp,
				null,
				"http://mobile.walletapp.example/system/client_shared_page/",
				true);
		activity.returnToMain();
	}

	@Override
	public final void onLeftClick() {
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_share_icon);
		WeChatShare.shareWebpage(activity, 
				"惠家助手",
				"我也醉了，今天用它买家居商品，一下子便宜了8%！这酸爽！",
				bmp,
				null,
				"http://mobile.walletapp.example/system/client_shared_page/",
				false);
		activity.returnToMain();
	}
}
