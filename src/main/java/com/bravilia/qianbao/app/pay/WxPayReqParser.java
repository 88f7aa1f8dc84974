package com.bravilia.qianbao.app.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a WeChat pay request from the server's reply.
 */
final class WxPayReqParser extends BaseParser
{

	WxPayReqParser(PayMainAcivity payacivity)
	{
		activity = payacivity;
	}

	protected final Object parseInfo(String s)
		throws JSONException
	{
		JSONObject jsonobject = new JSONObject(s);
		PayReq payreq = new PayReq();
		// getString throws JSONException if any field is missing, so a partial request is never
		// returned.
		payreq.appId = jsonobject.getString("appid");
		payreq.partnerId = jsonobject.getString("partnerid");
		payreq.prepayId = jsonobject.getString("prepayid");
		payreq.timeStamp = jsonobject.getString("timestamp");
		payreq.nonceStr = jsonobject.getString("noncestr");
		payreq.packageValue = jsonobject.getString("package");
		payreq.sign = jsonobject.getString("sign");
		return payreq;
	}

	final PayMainAcivity activity;
}
