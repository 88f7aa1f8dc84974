package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * 发表商品评论的解析器，应答内容不被使用
 */
final class NullInfoParser extends BaseParser {

	final GoodsCommentActivity activity;

	NullInfoParser(GoodsCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object parseInfo(String data) {
		return null;
	}
}
