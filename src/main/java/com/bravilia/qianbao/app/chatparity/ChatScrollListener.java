/*
 * Pauses the shared ImageLoader while the chat list is flinging and resumes it in any other scroll
 * state; onScroll does nothing.
 */
package com.bravilia.qianbao.app.chatparity;

import android.widget.AbsListView;

import com.bravilia.qianbao.util.image.ImageLoader;

/**
 * Scroll listener for chat list.
 */
final class ChatScrollListener implements AbsListView.OnScrollListener {

    final ChatMsgActivity activity;

    ChatScrollListener(ChatMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstidx, int visibleCount, int totalItem) {
    }

    // 当滚动事件发生改变的时候,这个方法起作用
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // 惯性滑翔状态（Fling states）时暂停加载图片，其他状态恢复
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.getInstance().setPaused(true);
        } else {
            // Resuming on every non-fling state lets images requested during a fling load once the
            // list settles.
            ImageLoader.getInstance().setPaused(false);
        }
    }
}
