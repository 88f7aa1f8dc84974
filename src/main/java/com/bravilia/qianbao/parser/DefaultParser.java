package com.bravilia.qianbao.parser;

/**
 * For replies whose data is not needed: only the envelope (result, error_code, error_msg) counts,
 * and data is left null.
 */
public final class DefaultParser extends BaseParser {
	@Override
	protected final Object parseInfo(String data) {
		return null;
	}
}
