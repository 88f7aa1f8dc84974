/*
 * Reads two push polling intervals from a JSON response and hands them to PushHelper only when
 * they are usable and new. It always returns null.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushIntervalParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
		throws JSONException
	{
		JSONObject jsonObject = new JSONObject(data);
		int normal = JsonUtil.optInt(jsonObject, "i_normal_interval");
		int talk = JsonUtil.optInt(jsonObject, "i_talk_interval");
		BraviLiaApplication application = BraviLiaApplication.getInstance();
		int oldNormal = PrefsStore.getInstance(application).getNormalInterval();
		int oldTalk = PrefsStore.getInstance(application).getTalkInterval();
		// The stored defaults are 60 and 30. A reply of 60 and 45 resets polling. A reply of 60
		// and 30, or one with any zero or negative value, changes nothing.
		if (normal > 0 && talk > 0 && (oldNormal != normal || talk != oldTalk))
			PushHelper.initGetMsgInterval(application, normal, talk);
		return null;
	}
}
