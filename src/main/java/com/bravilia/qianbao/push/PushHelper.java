/*
 * Static helpers that start and stop PushService and BusinessOrderService and schedule a
 * keep-alive alarm for PushService. setKeepAliveAlarm first cancels any earlier alarm through
 * delKeepAliveAlarm. It then sets a one-shot alarm that sends ACTION_KEEPALIVE to PushService
 * after the normal or chat interval. stopPushService cancels that alarm before sending
 * ACTION_STOP. Interval settings are held both in static fields and in PrefsStore.
 */
package com.bravilia.qianbao.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.util.AppLog;
import com.bravilia.qianbao.util.PrefsStore;

public class PushHelper {
	private static final int RETRY_MAX_TIMES = 5;
	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String ACTION_KEEPALIVE = "com.bravilia.push.actioin.KEEP_ALIVE";
	public static final String ACTION_START = "com.bravilia.push.actioin.START";
	public static final String ACTION_STOP = "com.bravilia.push.actioin.ACTION_STOP";

	public static final String ACTION_LOCK_SCREEN = "com.bravilia.push.actioin.LOCK_SCREEN";

	public static final String EXTRA_MESSAGE = "message";
	public static final String RESPONSE_METHOD = "method",
			RESPONSE_CONTENT = "content", RESPONSE_ERRCODE = "errcode";

	protected static final String EXTRA_ACCESS_TOKEN = "access_token";

	public static final String TAG = "PushDemoActivity";

	/**
	 * Intervals in seconds. 60 and 30 are only defaults, overwritten by initGetMsgInterval and by
	 * the prefs read in setKeepAliveAlarm.
	 */
	private static int I_NORMAL_INTERVAL = 60, I_TALK_INTERVAL = 30;
	/**
	 * This is static and shared across the process. Nothing changes it after start, so
	 * isRetryTimeout stays false.
	 */
	private static int retryTimes = 0;
	public static String logStringCache = "";

	public static void delKeepAliveAlarm(Context context) {
		// 取消alarm
		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		// The intent's class, action and request code 0 must match those in setKeepAliveAlarm
		// exactly. Otherwise the PendingIntent will not match and cancel will leave the alarm set.
		PendingIntent pi = PendingIntent.getService(
				context.getApplicationContext(), 0, i, 0);
		AlarmManager am = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	public static void initGetMsgInterval(Context context, int interval,
			int talk) {
		I_NORMAL_INTERVAL = interval;
		I_TALK_INTERVAL = talk;
		PrefsStore store = PrefsStore.getInstance(context);
		PrefsStore.commitEditor(store.prefs.edit().putInt("i_normal_interval", I_NORMAL_INTERVAL));
		PrefsStore.commitEditor(store.prefs.edit().putInt("i_talk_interval", I_TALK_INTERVAL));
	}

	public static boolean isRetryTimeout() {
		return retryTimes >= RETRY_MAX_TIMES;
	}

	// 开启闹铃
	public static void setKeepAliveAlarm(Context context) {
		delKeepAliveAlarm(context);

		// 开启alarm
		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(
				context.getApplicationContext(), 0, i, 0);
		AlarmManager am = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		PrefsStore store = PrefsStore.getInstance(context);
		// The intervals are reloaded from prefs on every scheduling. The seconds-to-milliseconds
		// product below is computed in int, which holds for values up to 2147483 seconds.
		I_NORMAL_INTERVAL = store.getNormalInterval();
		I_TALK_INTERVAL = store.getTalkInterval();
		// Seconds are converted to milliseconds, so the default of 60 gives 60000. The talk
		// interval replaces it while a chat is in the foreground.
		long KEEP_ALIVE_INTERVAL = I_NORMAL_INTERVAL * 1000;
		if (ApiUrls.isChatInForeground) {
			KEEP_ALIVE_INTERVAL = I_TALK_INTERVAL * 1000;
		}
		AppLog.debug("KEEP_ALIVE_INTERVAL = " + KEEP_ALIVE_INTERVAL);
		// set is one-shot and RTC does not wake the device, so the alarm fires once, possibly late
		// while the device sleeps. Each further keep-alive needs another call here.
		am.set(AlarmManager.RTC, System.currentTimeMillis()
				+ KEEP_ALIVE_INTERVAL, pi);
	}

	public static void startBusinessOrderService(Context context) {
		Context appContext = context.getApplicationContext();
		Intent intent = new Intent(appContext, BusinessOrderService.class);
		intent.setAction(PushHelper.ACTION_START);
		// BusinessOrderService does not read the action, so every start triggers a fetch.
		appContext.startService(intent);
	}

	public static void startPushService(Context context) {
		Intent intent = new Intent(context.getApplicationContext(),
				PushService.class);
		intent.setAction(PushHelper.ACTION_START);
		context.getApplicationContext().startService(intent);
	}

	public static void stopBusinessOrderService(Context context) {
		Context appContext = context.getApplicationContext();
		Intent intent = new Intent(appContext, BusinessOrderService.class);
		intent.setAction(PushHelper.ACTION_STOP);
		// stopService stops the service by component, and the ACTION_STOP action is not delivered
		// to it.
		appContext.stopService(intent);
	}

	public static void stopPushService(Context context) {
		Intent intent = new Intent(context.getApplicationContext(),
				PushService.class);
		intent.setAction(PushHelper.ACTION_STOP);
		// The alarm is cancelled first. ACTION_STOP is then sent with startService, so PushService
		// receives it as a command rather than being stopped outright.
		delKeepAliveAlarm(context);
		context.getApplicationContext().startService(intent);
	}
}
