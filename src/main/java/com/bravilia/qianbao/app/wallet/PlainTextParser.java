/*
 * Parser that does no parsing: the raw response string is returned unchanged as the result.
 */
package com.bravilia.qianbao.app.wallet;

import com.bravilia.qianbao.parser.BaseParser;

final class PlainTextParser extends BaseParser {
    final SendImageActivity activity;

    PlainTextParser(SendImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String response) {
        return response;
    }
}
