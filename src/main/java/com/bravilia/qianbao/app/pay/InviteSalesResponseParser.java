/*
 * Parser for InviteSalesActivity replies whose body is not read; parseInfo returns null for any
 * input.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

final class InviteSalesResponseParser extends BaseParser
{

	InviteSalesResponseParser(InviteSalesActivity activity)
	{
		this.activity = activity;
	}

	protected final Object parseInfo(String jsonString)
	{
		return null;
	}

	final InviteSalesActivity activity;
}
