package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * Parser null information.
 */
final class ForbidBusinessParser extends BaseParser {

    final ChatMsgActivity activity;

    ForbidBusinessParser(ChatMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String jsonStr) {
        // The response body is ignored and the parse result is always null.
        return null;
    }
}
