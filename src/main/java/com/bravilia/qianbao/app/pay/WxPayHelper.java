/*
 * Pays through the WeChat SDK. showNoPassDialog shows the amount and offers a route to
 * PinCodeActivity. sendPayRequest hands a PayReq to the IWXAPI. The API object is fetched from
 * WXApiProvider on the first send and reused after that.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.wxapi.WXApiProvider;

public final class WxPayHelper
{

	public WxPayHelper(Activity activity)
	{
		this.activity = activity;
	}

	public final void showNoPassDialog(Context context, double amount)
	{
		Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		// The listener starts PinCodeActivity from this same context, so callers must pass an
		// Activity.
		PinCodeDialogListener listener = new PinCodeDialogListener(this, dialog, context);
		View view = View.inflate(context, R.layout.pay_nopass_hint, null);
		view.findViewById(R.id.leftbtn).setOnClickListener(listener);
		view.findViewById(R.id.rightbtn).setOnClickListener(listener);
		((TextView)view.findViewById(R.id.money)).setText(String.format("\uFFE5%.2f", amount));
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
	}

	public final void sendPayRequest(Context context, PayReq req)
	{
		// When getWeChatVersion returns null, only a short toast is shown and no request is sent.
		if(WXApiProvider.getWeChatVersion(context) == null)
		{
			Toast.makeText(context, R.string.shareWXTipsNoWX, Toast.LENGTH_SHORT).show();
		} else
		{
			if(wxApi == null)
				wxApi = WXApiProvider.getInstance(context).getApi();
			wxApi.sendReq(req);
		}
	}

	Activity activity;
	IWXAPI wxApi;
}
