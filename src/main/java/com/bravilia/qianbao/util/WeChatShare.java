/*
 * Shares a web page link to a WeChat chat or to moments, with a thumbnail made from a given bitmap
 * or the app icon. shareWebpage checks that WeChat is installed and scales the image to 150 by
 * 150. compressBitmap then shrinks and encodes the image, and the page, text and thumbnail are
 * wrapped in a SendMessageToWX request. compressBitmap recycles the bitmap it encodes, so that
 * bitmap cannot be used afterwards.
 */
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

	public static void shareWebpage(Context context, String title, String description, Bitmap bitmap, String imageUrl, 
										   String webpageUrl, boolean toCircle)
	{
		IWXAPI api = WXApiProvider.getInstance(context).getApi();
		boolean installed = WXApiProvider.getInstance(context).getApi().isWXAppInstalled();
		byte[] thumbData;
		// When WeChat is not reported as installed, a toast with a fixed message may appear, the
		// loading dialog is dismissed and nothing is sent. Because of the cast, context must be a
		// BaseFragmentActivity on this path.
		if (!installed)
		{
			boolean supported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
			if (!supported)
				Toast.makeText(context, "\u60A8\u8FD8\u6CA1\u6709\u5B89\u88C5\u5FAE\u4FE1", Toast.LENGTH_SHORT).show();
			((BaseFragmentActivity)context).dismissLoadingDialog();
			return;
		}
		// Without a bitmap the app icon resource is decoded, so a thumbnail source is always
		// available.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		// The image is scaled to exactly 150 by 150 with filtering, so non-square images are
		// stretched.
		bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		thumbData = null;
		if (!TextUtils.isEmpty(imageUrl))
		{
			// The format follows the extension of imageUrl. Other extensions leave thumbData null,
			// and the message is then sent without a thumbnail.
			if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".JPG") || imageUrl.endsWith(".jpeg") || imageUrl.endsWith(".JPEG"))
				thumbData = compressBitmap(bitmap, Bitmap.CompressFormat.JPEG);
			else
			if (imageUrl.endsWith(".png") || imageUrl.endsWith(".PNG"))
				thumbData = compressBitmap(bitmap, Bitmap.CompressFormat.PNG);
		}
		else
		{
			thumbData = compressBitmap(bitmap, Bitmap.CompressFormat.PNG);
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		message.thumbData = thumbData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the word webpage followed by the current time in milliseconds,
		// which keeps separate requests distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// Scene 1 (moments) is used when toCircle is set, and scene 0 (friends) otherwise.
		if (toCircle)
			req.scene = 1;
		else
			req.scene = 0;
		if (api == null)
			api = WXApiProvider.getInstance(context).getApi();
		api.sendReq(req);
	}

	/**
	 * Encodes once at quality 100 to measure the size, shrinks the bitmap when it exceeds 20 KB,
	 * and then encodes it again at quality 50.
	 */
	private static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(format, 100, stream);
		// Integer division truncates to whole KB before the conversion to double, so 20,479 bytes
		// count as 19 KB and are not shrunk.
		double sizeKb = stream.toByteArray().length / 1024;
		if (sizeKb > 20D)
		{
			double ratio = sizeKb / 20D;
			// Dividing each side by the square root of the ratio cuts the pixel count by that
			// ratio. For example, 80 KB gives a ratio of 4, so 150 by 150 becomes 75 by 75.
			double newWidth = (double)bitmap.getWidth() / Math.sqrt(ratio);
			double newHeight = (double)bitmap.getHeight() / Math.sqrt(ratio);
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(((float)newWidth / width), ((float)newHeight / height));
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
		}
		ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value, so 50 only affects JPEG output.
		bitmap.compress(format, 50, resultStream);
		// The bitmap recycled here is the one just encoded, either the argument or its shrunk
		// copy, and it cannot be drawn afterwards.
		bitmap.recycle();
		byte[] result = resultStream.toByteArray();
		try
		{
			resultStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
