package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushIntervalParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String s)
		throws JSONException
	{
		// A JSONException from malformed input propagates to the caller; no stored interval is
		// touched in that case.
		JSONObject jsonobject = new JSONObject(s);
		int i = JsonUtil.optInt(jsonobject, "i_normal_interval");
		int j = JsonUtil.optInt(jsonobject, "i_talk_interval");
		BraviLiaApplication xinwoapplication = BraviLiaApplication.getInstance();
		int k = PrefsStore.getInstance(xinwoapplication).getNormalInterval();
		int l = PrefsStore.getInstance(xinwoapplication).getTalkInterval();
		// Intervals are pushed only when both are positive and at least one differs from the
		// stored value. Stored defaults are 60 (normal) and 30 (talk).
		if (i > 0 && j > 0 && (k != i || j != l))
			PushHelper.initGetMsgInterval(xinwoapplication, i, j);
		return null;
	}
}
