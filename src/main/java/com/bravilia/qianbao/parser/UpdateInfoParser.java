package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfoParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
		throws JSONException
	{
		// Malformed JSON throws to the caller rather than returning null.
		JSONObject jsonobject = new JSONObject(data);
		UpdateInfo updateinfo = new UpdateInfo();
		updateinfo.apkDescription = JsonUtil.optString(jsonobject, "apk_description");
		updateinfo.apkUrl = JsonUtil.optString(jsonobject, "apk_url");
		// apkName holds the display version, while apkNextVersion holds the comparable version
		// string.
		updateinfo.apkName = JsonUtil.optString(jsonobject, "update_show_version");
		updateinfo.apkNextVersion = JsonUtil.optString(jsonobject, "update_version");
		boolean forceUpdate;
		// Only the integer 1 means a forced update; any other value, including an absent key read
		// through optInt, counts as optional.
		if (JsonUtil.optInt(jsonobject, "is_force_update") == 1)
			forceUpdate = true;
		else
			forceUpdate = false;
		updateinfo.forceUpdate = forceUpdate;
		return updateinfo;
	}
}
