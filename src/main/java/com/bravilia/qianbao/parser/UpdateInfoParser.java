/*
 * Builds an UpdateInfo from a JSON update response. Malformed JSON propagates to the caller as a
 * JSONException.
 */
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
		JSONObject jsonObject = new JSONObject(data);
		UpdateInfo updateInfo = new UpdateInfo();
		updateInfo.apkDescription = JsonUtil.optString(jsonObject, "apk_description");
		updateInfo.apkUrl = JsonUtil.optString(jsonObject, "apk_url");
		// apkName takes the display version, and apkNextVersion takes the raw update_version
		// value.
		updateInfo.apkName = JsonUtil.optString(jsonObject, "update_show_version");
		updateInfo.apkNextVersion = JsonUtil.optString(jsonObject, "update_version");
		boolean forceUpdate;
		// Only the value 1 marks a forced update, so 0, 2 or any other value gives false.
		if (JsonUtil.optInt(jsonObject, "is_force_update") == 1)
			forceUpdate = true;
		else
			forceUpdate = false;
		updateInfo.forceUpdate = forceUpdate;
		return updateInfo;
	}
}
