package com.bravilia.qianbao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.wxapi.WXApiProvider;

import java.io.ByteArrayOutputStream;

public final class WeChatShare
{

	public static void shareWebpage(Context context, String s, String s1, Bitmap bitmap, String s2, 
										   String s3, boolean flag)
	{
		IWXAPI iwxapi = WXApiProvider.getInstance(context).getApi();
		// This checks installation only. The support check below is reached only when the app is
		// not installed.
		boolean installed = WXApiProvider.getInstance(context).getApi().isWXAppInstalled();
		byte thumbdata[];
		if (!installed)
		{
			boolean supported;
			if (iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI())
				supported = true;
			else
				supported = false;
			if (!supported)
				Toast.makeText(context, "\u60A8\u8FD8\u6CA1\u6709\u5B89\u88C5\u5FAE\u4FE1", Toast.LENGTH_SHORT).show();
			((BaseFragmentActivity)context).dismissLoadingDialog();
			return;
		}
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		// The thumbnail is always scaled to 150x150 before compression, regardless of the source
		// size.
		bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		thumbdata = null;
		if (!TextUtils.isEmpty(s2))
		{
			// The format follows the extension of s2. Other extensions leave thumbdata null, and
			// the message is then sent without a thumbnail.
			if (s2.endsWith(".jpg") || s2.endsWith(".JPG") || s2.endsWith(".jpeg") || s2.endsWith(".JPEG"))
				thumbdata = compressBitmap(bitmap, android.graphics.Bitmap.CompressFormat.JPEG);
			else
			if (s2.endsWith(".png") || s2.endsWith(".PNG"))
				thumbdata = compressBitmap(bitmap, android.graphics.Bitmap.CompressFormat.PNG);
		}
		else
		{
			thumbdata = compressBitmap(bitmap, android.graphics.Bitmap.CompressFormat.PNG);
		}
		WXWebpageObject wxwebpageobject = new WXWebpageObject();
		wxwebpageobject.webpageUrl = s3;
		WXMediaMessage wxmediamessage = new WXMediaMessage(wxwebpageobject);
		wxmediamessage.title = s;
		wxmediamessage.description = s1;
		wxmediamessage.thumbData = thumbdata;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" plus the current millis, which keeps each request
		// distinct.
		StringBuilder stringbuilder = (new StringBuilder(String.valueOf("webpage"))).append(System.currentTimeMillis());
		req.transaction = stringbuilder.toString();
		req.message = wxmediamessage;
		// Scene 1 is used when flag is set, and scene 0 otherwise.
		if (flag)
			req.scene = 1;
		else
			req.scene = 0;
		if (iwxapi == null)
			iwxapi = WXApiProvider.getInstance(context).getApi();
		iwxapi.sendReq(req);
	}

	/**
	 * The bitmap it compresses is recycled, so the caller must not use it afterwards.
	 */
	private static byte[] compressBitmap(Bitmap bitmap, android.graphics.Bitmap.CompressFormat compressformat)
	{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bitmap.compress(compressformat, 100, bytearrayoutputstream);
		// Size is measured in KB after a full-quality pass.
		double d = bytearrayoutputstream.toByteArray().length / 1024;
		if (d > 20D)
		{
			// Each side is shrunk by the square root of the overshoot, so the area scales with it.
			// For example, 80 KB gives a ratio of 4, each side is halved, and the area is a
			// quarter.
			double d1 = d / 20D;
			double d2 = (double)bitmap.getWidth() / Math.sqrt(d1);
			double d3 = (double)bitmap.getHeight() / Math.sqrt(d1);
			float f = bitmap.getWidth();
			float f1 = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(((float)d2 / f), ((float)d3 / f1));
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)f, (int)f1, matrix, true);
		}
		ByteArrayOutputStream resultstream = new ByteArrayOutputStream();
		// The final pass uses quality 50; PNG output ignores the quality value.
		bitmap.compress(compressformat, 50, resultstream);
		bitmap.recycle();
		byte result[] = resultstream.toByteArray();
		try
		{
			resultstream.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}
}
