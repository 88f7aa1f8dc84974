package com.bravilia.qianbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen with the answer to a share; the answer is handed to the callbacks that wait
 * for it, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleAnswer(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This keeps getIntent() current when WeChat reuses this screen.
		setIntent(intent);
		handleAnswer(intent);
	}

	private void handleAnswer(Intent intent) {
		if (!WXApiProvider.getInstance(this).getApi().handleIntent(intent, this)) {
			// An intent the SDK cannot read would leave an empty screen, so the screen closes.
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not served; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		ResponseCallbackManager.getInstance().notifyResponse();
		finish();
	}
}
