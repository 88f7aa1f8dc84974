/* Stand-in for an analytics agent SDK: the calls the app makes; analytics has no effect here. */
package com.analytics.agent;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
    }

    public static void trackEvent(Context context, String eventId, Map<String, ?> values) {
    }

    public static void trackEvent(Context context, String eventId, Map<String, ?> values, int value) {
    }
}
