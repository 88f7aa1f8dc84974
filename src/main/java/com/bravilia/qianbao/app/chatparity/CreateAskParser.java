package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问的结果解析器
 */
final class CreateAskParser extends BaseParser {
    /**
     * Parses the create-ask response into an AskInfo.
     */
    final CreateAskActivity activity;
    CreateAskParser(CreateAskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // Missing fields are read through the opt helpers, not thrown as errors.
        int sessionId = this.parser.optInt(o, "session_id");
        String icon = this.parser.optString(o, "icon");
        AskInfo ask = new AskInfo();
        ask.sessionId = sessionId;
        ask.icon = icon;
        ask.sendNum = this.parser.optInt(o, "send_num");
        return ask;
    }
}
