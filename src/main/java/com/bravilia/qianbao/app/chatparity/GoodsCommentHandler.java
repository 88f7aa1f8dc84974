package com.bravilia.qianbao.app.chatparity;

import android.os.Handler;
import android.os.Message;

/**
 * 商品留言请求的消息处理句柄
 */
final class GoodsCommentHandler extends Handler {
    final GoodsCommentActivity activity;

    GoodsCommentHandler(GoodsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only what == 1 is handled; arg1 carries the total.
        if (msg.what == 1) {
            int total = msg.arg1;
        }
    }
}
