package com.bravilia.qianbao.app.chatparity;

/**
 * 未读数变化的监听，type 为事件编号（10 创建比价，11 聊天消息，13 商品已读，14 聊天已读，15 大家的比价，16 评论推送）
 */
public interface UnreadCountListener {
    void onCountChanged(int type);
}
