package com.bravilia.qianbao.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds the one WeChat API object of the app, registered under the app's WeChat id.
 */
public final class WXApiProvider {
	/** The app id this app is registered under at WeChat; the code names none, so this placeholder stands for it. */
	public static final String APP_ID = "wx_app_id";

	private static WXApiProvider instance;
	private final IWXAPI api;

	private WXApiProvider(Context context) {
		// The application context keeps the long-lived singleton from holding an activity.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static synchronized WXApiProvider getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used.
			instance = new WXApiProvider(context);
		}
		return instance;
	}

	public IWXAPI getApi() {
		return api;
	}

	/**
	 * The API level of the installed WeChat as text, or null when WeChat is not installed.
	 */
	public static String getWeChatVersion(Context context) {
		IWXAPI wxApi = getInstance(context).getApi();
		if (!wxApi.isWXAppInstalled()) {
			return null;
		}
		// The level is rendered in hex; for example, 255 gives "ff".
		return Integer.toHexString(wxApi.getWXAppSupportAPI());
	}
}
