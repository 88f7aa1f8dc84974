/*
 * Fetches the pending business order after a pay push, routes it to the user, then stops itself.
 * MyReceiver starts it through PushHelper.startBusinessOrderService, and onStartCommand calls
 * getBusinessOrderPhone, which sends one HTTP request whose parser turns the response into a
 * PushData. The result comes back to onSuccessful or onFailure because the service itself is the
 * ResponseCallback. Failures re-send the request until retryTimes reaches MAX_RETRY_TIMES. Success
 * either opens the pay screen directly or hands the order to MyReceiver by broadcast for a
 * notification.
 */
package com.bravilia.qianbao.push;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.pay.PayEntranceActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BaseParser;
import com.bravilia.qianbao.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOrderService extends Service implements ResponseCallback {

	class PushData {
		public String phone;
		public double money;
		public String order_number;
	}

	public static final int MAX_RETRY_TIMES = 5;

	/**
	 * Counts requests sent. It is incremented before each request and reset only after success.
	 * With MAX_RETRY_TIMES at 5, the first request makes it 1 and the fifth makes it 5, so at most
	 * five requests go out before onFailure stops the service.
	 */
	long retryTimes = 0;

	public BusinessOrderService() {
	}

	private void getBusinessOrderPhone() {
		retryTimes++;
		Context context = getApplicationContext();
		PrefsStore store = PrefsStore.getInstance(context);
		// A logged-out user gets no request, so neither callback fires for this attempt.
		if (store.isLogin()) {
			HttpClient.request(new RequestParams(), new ResponseHandler(context, ApiUrls.getBusinessOrderPhoneUrl,
					1, null, new BaseParser() {
						@Override
						protected PushData parseInfo(String json) throws JSONException {
							JSONObject jsonObj = new JSONObject(json);
							JSONObject detailJsonObj = parser.optJsonObject(jsonObj, "detail");

							// A missing or empty detail object yields null, which onSuccessful
							// treats as no order and simply stops.
							PushData pushData = null;
							if (detailJsonObj != null && detailJsonObj.length() > 0) {
								pushData = new PushData();
								pushData.phone = parser.optString(detailJsonObj, "sales_phone");
								pushData.money = parser.optDouble(detailJsonObj, "money");
								pushData.order_number = parser.optString(detailJsonObj, "order_number");
							}
							return pushData;
						}
					}, this));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFailure(ApiResponse response) {
		if (retryTimes >= MAX_RETRY_TIMES) {
			stopSelf();
		} else {
			getBusinessOrderPhone();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		getBusinessOrderPhone();

		// If the process dies before stopSelf, the system restarts the service with the same
		// intent, and that start triggers a fresh fetch.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		PushData pushData = (PushData) response.data;
		if (pushData != null) {
			boolean isTop = false;
			Activity activity = BraviLiaApplication.getInstance().getTopActivity();
			Context context = getApplicationContext();
			Intent intent = new Intent();
			// Only the first tab of MainTabActivity counts as on top. In that case activity is
			// non-null, which the startActivity call below relies on.
			if (activity != null && activity instanceof MainTabActivity) {
				MainTabActivity mainTab = (MainTabActivity) activity;
				isTop = mainTab.getCurrentTab() == 0;
			}

			if (isTop) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(context.getApplicationContext(), PayEntranceActivity.class);
				intent.putExtra("from", 2);
				intent.putExtra("order", pushData.order_number);
				activity.startActivity(intent);
			} else {
				// Otherwise the order is saved to prefs and broadcast inside the package to
				// MyReceiver, whose ACTION_BUSINESS_ORDER branch reads these same keys and builds
				// the pay notification.
				PrefsStore.getInstance(context).savePayInfo(pushData.phone, String.valueOf(pushData.money), pushData.order_number);
				intent.setAction(MyReceiver.ACTION_BUSINESS_ORDER);
				intent.setPackage(context.getPackageName());
				Bundle bundle = new Bundle();
				bundle.putString("salesPhone", pushData.phone);
				intent.putExtra(MyReceiver.KEY_PAY_VALUE, pushData.money);
				intent.putExtra(MyReceiver.KEY_ORDER_NUMBER, pushData.order_number);
				intent.putExtras(bundle);
				context.sendBroadcast(intent);
			}
		}
		retryTimes = 0;
		stopSelf();
	}
}
