package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.parser.BaseParser;

/**
 * Ignores the reply body; only success or failure matters.
 */
final class InviteSalesResponseParser extends BaseParser
{

	InviteSalesResponseParser(InviteSalesActivity invitesalesactivity)
	{
		activity = invitesalesactivity;
	}

	protected final Object parseInfo(String s)
	{
		return null;
	}

	final InviteSalesActivity activity;
}
