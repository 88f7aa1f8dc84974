/*
 * Gives a BaseParser whose parseInfo returns null whatever the response body holds.
 */
package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * Parser that ignores the response.
 */
final class EmptyInfoParser extends BaseParser {

    final ChatMsgActivity activity;

    EmptyInfoParser(ChatMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String jsonStr) {
        return null;
    }
}
