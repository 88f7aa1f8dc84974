package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 某个商品的比价列表解析器，结果放进 activity.items（页面读取的就是它）
 */
final class CategoryListParser extends BaseParser {

	final ParityCategoryActivity activity;

	CategoryListParser(ParityCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String data) throws JSONException {
		ArrayList list = new ChatListParser(activity, false).parseItems(data);
		activity.items = list;
		return list;
	}
}
