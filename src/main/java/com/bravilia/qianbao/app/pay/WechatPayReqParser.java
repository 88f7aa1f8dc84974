/*
 * Builds a PayReq from a flat JSON response by copying seven string fields into it, and returns
 * the request as the parse result.
 */
package com.bravilia.qianbao.app.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

final class WechatPayReqParser extends BaseParser {
	final PayActivity activity;
	WechatPayReqParser(PayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object parseInfo(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		
		PayReq req = new PayReq();
        // getString throws JSONException when a key is missing, so an incomplete response fails
        // the parse instead of producing a partly filled request.
        req.appId			= json.getString("appid");
        req.partnerId		= json.getString("partnerid");
        req.prepayId		= json.getString("prepayid");
        req.timeStamp		= json.getString("timestamp");
        req.nonceStr		= json.getString("noncestr");
        req.packageValue	= json.getString("package");
        req.sign			= json.getString("sign");
        
		return req;
	}
}
