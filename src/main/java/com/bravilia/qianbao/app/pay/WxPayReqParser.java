/*
 * Builds a WeChat SDK PayReq from a JSON reply, copying seven top-level keys. getString throws
 * JSONException when any key is missing, so parseInfo fails rather than return a half-filled
 * request.
 */
package com.bravilia.qianbao.app.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class WxPayReqParser extends BaseParser
{

	WxPayReqParser(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	protected final Object parseInfo(String jsonString)
		throws JSONException
	{
		JSONObject json = new JSONObject(jsonString);
		PayReq req = new PayReq();
		req.appId = json.getString("appid");
		req.partnerId = json.getString("partnerid");
		req.prepayId = json.getString("prepayid");
		req.timeStamp = json.getString("timestamp");
		req.nonceStr = json.getString("noncestr");
		req.packageValue = json.getString("package");
		req.sign = json.getString("sign");
		return req;
	}

	final PayMainAcivity activity;
}
