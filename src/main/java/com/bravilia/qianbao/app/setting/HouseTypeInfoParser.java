/*
 * Parser for the house-type request whose parseInfo hands back the raw response string unchanged
 * as its result.
 */
package com.bravilia.qianbao.app.setting;

import com.bravilia.qianbao.parser.BaseParser;

final class HouseTypeInfoParser extends BaseParser {
    private final SetHouseTypeActvity activity;

    HouseTypeInfoParser(SetHouseTypeActvity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object parseInfo(String json) {
    	return json;
    }
}
