package com.bravilia.qianbao.app.chatparity;

/**
 * 询价结果的数据模型
 */
final class AskInfo {
    /**
     * Filled by CreateAskParser from session_id, icon and send_num.
     */
    int sessionId;
    String icon;
    int sendNum;
}
