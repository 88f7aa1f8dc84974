/*
 * Returns the "url" string from a JSON object response, read through the shared parser's
 * optString; a body that is not a JSON object throws JSONException.
 */
package com.bravilia.qianbao.app.chatparity;

import org.json.JSONException;
import org.json.JSONObject;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * Parser for url (inserted image) information.
 */
final class UrlInfoParser extends BaseParser {

    final ChatMsgActivity activity;

    UrlInfoParser(ChatMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String jsonStr) throws JSONException {
        String url = null;
        JSONObject top = new JSONObject(jsonStr);
        url = this.parser.optString(top, "url");
        return url;
    }
}
