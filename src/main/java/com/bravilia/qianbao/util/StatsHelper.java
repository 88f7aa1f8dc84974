/*
 * Sends a pay analytics event tagged with the logged-in user id, the payment type and the amount.
 */
package com.bravilia.qianbao.util;

import android.content.Context;

import com.analytics.agent.Analytics;

import java.util.HashMap;

public final class StatsHelper
{

	public static void trackPayment(Context context, String payType, double amount)
	{
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("user_id", PrefsStore.getInstance(context).getLoginId());
		values.put("\u652F\u4ED8\u7C7B\u578B", payType);
		// The amount is kept to two decimals, so 12.5 becomes "12.50".
		values.put("\u5408\u540C\u91D1\u989D", String.format("%.2f", amount));
		// The last argument is the amount times 100 cut to an int. For example, 12.5 gives 1250,
		// but 0.29 gives 28 because 0.29 * 100 is slightly below 29 as a double.
		Analytics.trackEvent(context, "pay", values, (int)(100D * amount));
	}
}
