package com.bravilia.qianbao.util;

import android.content.Context;

import com.analytics.agent.Analytics;

import java.util.HashMap;

public final class StatsHelper
{

	public static void trackPayment(Context context, String s, double d)
	{
		HashMap hashmap = new HashMap();
		hashmap.put("user_id", PrefsStore.getInstance(context).getLoginId());
		hashmap.put("\u652F\u4ED8\u7C7B\u578B", s);
		Object args[] = new Object[1];
		args[0] = Double.valueOf(d);
		// The amount is formatted with two decimals, for example 12.5 becomes "12.50".
		hashmap.put("\u5408\u540C\u91D1\u989D", String.format("%.2f", args));
		// The event value is in hundredths and truncated: 12.345 gives 1234.
		Analytics.trackEvent(context, "pay", hashmap, (int)(100D * d));
	}
}
