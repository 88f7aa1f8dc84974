/*
 * Builds a LoginSession from a JSON response by reading fields of its "detail" object and passing
 * them to the session's setters. Malformed JSON propagates as a JSONException.
 */
package com.bravilia.qianbao.parser;

import com.bravilia.qianbao.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class HouseInfoParser extends BaseParser
{

	@Override
	protected final Object parseInfo(String data)
		throws JSONException
	{
		LoginSession loginSession = new LoginSession();
		JSONObject jsonObject = new JSONObject(data);
		JSONObject detail = JsonUtil.optJsonObject(jsonObject, "detail");
		String coveredArea = JsonUtil.optString(detail, "covered_area");
		String houseType = JsonUtil.optString(detail, "house_type");
		JsonUtil.optString(detail, "user_phone");
		int walletPasswdSet = JsonUtil.optInt(detail, "wallet_passwd_set");
		int payFlag = JsonUtil.optInt(detail, "pay_flag");
		// The values map as follows: covered_area goes to the token, house_type to the avatar,
		// wallet_passwd_set to the user role and pay_flag to the login mode.
		loginSession.setToken(coveredArea);
		loginSession.setAvatar(houseType);
		loginSession.setUserRole(walletPasswdSet);
		loginSession.setLoginMode(payFlag);
		return loginSession;
	}
}
