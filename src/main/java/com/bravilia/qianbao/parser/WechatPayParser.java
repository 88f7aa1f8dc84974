/*
 * Builds a WeChat SDK PayReq from the server's payment parameters, copying each JSON field into
 * the matching request field. Malformed JSON is logged and null is returned, so callers must check
 * the result before sending.
 */
package com.bravilia.qianbao.parser;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public final class WechatPayParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		PayReq payReq = null;
		try
		{
			JSONObject jsonObject = new JSONObject(data);
			payReq = new PayReq();
			payReq.appId = JsonUtil.optString(jsonObject, "appid");
			payReq.partnerId = JsonUtil.optString(jsonObject, "partnerid");
			payReq.prepayId = JsonUtil.optString(jsonObject, "prepayid");
			payReq.timeStamp = JsonUtil.optString(jsonObject, "timestamp");
			payReq.nonceStr = JsonUtil.optString(jsonObject, "noncestr");
			payReq.packageValue = JsonUtil.optString(jsonObject, "package");
			payReq.sign = JsonUtil.optString(jsonObject, "sign");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return payReq;
	}
}
