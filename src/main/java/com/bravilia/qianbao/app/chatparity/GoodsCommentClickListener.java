package com.bravilia.qianbao.app.chatparity;

import android.view.View;

/**
 * 商品留言列表的事件监听器
 */
final class GoodsCommentClickListener implements View.OnClickListener {
    final GoodsCommentActivity activity;
    GoodsCommentClickListener(GoodsCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click reloads the comments.
     */
    @Override
    public final void onClick(View v) {
        this.activity.loadComments();
    }
}
