/* Stand-in for the Baidu analytics SDK: the calls the app makes; analytics has no effect here. */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Each empty method records and sends nothing, unlike Baidu's SDK, which reports usage statistics.
 */
public class StatService {
    public static void setAppChannel(Context context, String channel, boolean save) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
    }

    public static void setDebugOn(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
