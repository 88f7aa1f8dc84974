package com.bravilia.qianbao.app.chatparity;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * 电话转接请求的解析器，应答内容不被使用
 */
final class CallTransferParser extends BaseParser {

	@Override
	protected final Object parseInfo(String data) {
		return null;
	}
}
