package com.bravilia.qianbao.parser;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public final class WechatPayParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
	{
		// Returns null on malformed input; the result must be checked before it is handed to the
		// payment API.
		PayReq payreq = null;
		try
		{
			JSONObject jsonobject = new JSONObject(data);
			payreq = new PayReq();
			// Every field is copied as a string, exactly as the server supplied it, because the
			// sign covers these values.
			payreq.appId = JsonUtil.optString(jsonobject, "appid");
			payreq.partnerId = JsonUtil.optString(jsonobject, "partnerid");
			payreq.prepayId = JsonUtil.optString(jsonobject, "prepayid");
			payreq.timeStamp = JsonUtil.optString(jsonobject, "timestamp");
			payreq.nonceStr = JsonUtil.optString(jsonobject, "noncestr");
			payreq.packageValue = JsonUtil.optString(jsonobject, "package");
			payreq.sign = JsonUtil.optString(jsonobject, "sign");
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
		return payreq;
	}
}
