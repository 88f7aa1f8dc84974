/*
 * Parser for replies whose body is ignored; parseInfo always returns null.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

final class NullResponseParser extends BaseParser
{

	protected final Object parseInfo(String jsonString)
	{
		return null;
	}
}
