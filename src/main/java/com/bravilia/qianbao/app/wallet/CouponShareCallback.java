/*
 * Shares one fixed web page through WeChat with a fixed title, text and drawable icon; the two
 * buttons differ only in the final boolean passed to shareWebpage, true for the right button and
 * false for the left.
 */
package com.bravilia.qianbao.app.wallet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.ActionCallback;
import com.bravilia.qianbao.util.WeChatShare;

final class CouponShareCallback implements ActionCallback {
    final CouponPayCallback callback;

    CouponShareCallback(CouponPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRightClick() {
        // The icon is decoded from resources on each click, using the activity reached through the
        // pay callback.
        Bitmap bitmap = BitmapFactory.decodeResource(this.callback.activity.getResources(), R.drawable.wx_share_icon);
        WeChatShare.shareWebpage(this.callback.activity, "乐居宝", "我也醉了，今天用它买家居商品，一下子便宜了8%！这酸爽！", bitmap, null,
                "http://mobile.shop.example/system/client_shared_page/", true);
    }

    @Override
    public final void onLeftClick() {
        Bitmap bitmap = BitmapFactory.decodeResource(this.callback.activity.getResources(), R.drawable.wx_share_icon);
        WeChatShare.shareWebpage(this.callback.activity, "乐居宝", "我也醉了，今天用它买家居商品，一下子便宜了8%！这酸爽！", bitmap, null,
                "http://mobile.shop.example/system/client_shared_page/", false);
    }
}
