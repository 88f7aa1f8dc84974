package com.bravilia.qianbao.app.chatparity;

import android.view.View;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;

/**
 * 会话列表项的事件监听器
 */
final class ChatListClickListener implements View.OnClickListener {
    /**
     * Handles taps on a conversation row; every view carries its ParityInfo as the tag.
     */
    final ChatListActivity activity;

    ChatListClickListener(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // Views without a ParityInfo tag are ignored.
        if (tag == null || !(tag instanceof ParityInfo)) return ;
        
        // 店名的点击事件
        int id = v.getId();
        if (R.id.tv_shop_name == id) {
            ChatListActivity.requestSalesInfo(activity, (ParityInfo) tag);
            return ;
        }
        
        // 拨打电话按钮的点击事件
        if (R.id.btn_call_sales == id) {
            if (PrefsStore.getInstance(activity.context).isLogin()) {
                activity.callShop((ParityInfo) tag);
            } else {
                // Status 11 marks a pending call and 10 a pending chat, so work can continue after
                // login.
                StatusDispatcher.setStatus(11);
                IntentNavigator.openLogin(activity);
            }
            return ;
        }
        
        // 聊天
        if (R.id.btn_chat == id) {
            if (PrefsStore.getInstance(activity.context).isLogin()) {
                ChatListActivity.openChatMsg(activity, (ParityInfo) tag);
            } else {
                // The chosen shop is remembered so the chat can start once login succeeds.
                activity.currentChat = (ParityInfo) tag;
                StatusDispatcher.setStatus(10);
                IntentNavigator.openLogin(activity);
            }
            return ;
        }
        
        // 浏览对应数量的评论
        if (R.id.btn_reviews == id) {
            ChatListActivity.openGoodsComment(activity, (ParityInfo) tag);
            return ;
        }
    }
}
