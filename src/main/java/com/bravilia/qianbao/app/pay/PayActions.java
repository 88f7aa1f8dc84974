/*
 * Static helpers for the pay screens. Three methods send HTTP requests through HttpClient, each
 * pairing an ApiUrls endpoint, a request code and a parser with the caller's ResponseCallback. Two
 * methods start activities with the needed intent extras.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ShowImagesActivity;
import com.bravilia.qianbao.app.order.OrderDetailActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.WalletParser;

public final class PayActions
{

	public static void requestPayInfo(Activity activity, ResponseCallback callback)
	{
		RequestParams params = new RequestParams();
		// Sends type 3 to the user score endpoint; PayTypeMoneyParser reads the reply into a
		// GeoInfo with picked and total money.
		params.put("type", "3");
		HttpClient.send(params, new ResponseHandler(activity, ApiUrls.getUserScoreUrl, 1002, null, new PayTypeMoneyParser(), callback));
	}

	/**
	 * Packs up to three image URLs into the first three image slots that ShowImagesActivity reads
	 * from its "goodsInfo" ParityInfo extra.
	 */
	public static void openGoodsImages(Context context, String image1, String image2, String image3)
	{
		Intent intent = new Intent(context, ShowImagesActivity.class);
		// ParityInfo only carries the URLs here: its goods id, category id and phone fields hold
		// image1, image2 and image3.
		ParityInfo images = new ParityInfo();
		images.setGoodsId(image1);
		images.setCategoryId(image2);
		images.setPhone(image3);
		intent.putExtra("goodsInfo", images);
		context.startActivity(intent);
	}

	public static void openOrderDetail(Context context, String shoppingId)
	{
		Intent intent = new Intent(context, OrderDetailActivity.class);
		// The order id travels under the "shopping_id" extra key.
		intent.putExtra("shopping_id", shoppingId);
		context.startActivity(intent);
	}

	public static void requestSalesDetail(Activity activity, String sales, ResponseCallback callback)
	{
		RequestParams params = new RequestParams();
		params.put("sales", sales);
		// The sales value goes out as the "sales" parameter, and CouponQuotaParser turns the quota
		// reply into a PayStat.
		HttpClient.send(params, new ResponseHandler(activity, ApiUrls.orderBreakQuotaUrl, 1011, null, new CouponQuotaParser(), callback));
	}

	public static void requestWalletInfo(Activity activity, ResponseCallback callback)
	{
		// No parameters are sent; WalletParser reads the wallet reply under request code 1003.
		HttpClient.send(null, new ResponseHandler(activity, ApiUrls.walletDetailUrl, 1003, null, new WalletParser(), callback));
	}
}
