/*
 * Sets up process-wide services once per process and tracks open activities. onCreate records the
 * singleton and starts JPush and Baidu statistics with the install channel. It installs
 * CrashHandler as the default handler only in non-debuggable builds, then builds the location and
 * geofence clients and the storage directories. The activity list keeps insertion order and
 * ignores duplicates, so its last entry is the top activity and the entry before it is the
 * previous one; each access locks on the application object.
 */
package com.bravilia.qianbao;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.stats.channel.ChannelStats;
import com.bravilia.qianbao.crash.CrashHandler;
import com.bravilia.qianbao.util.ChannelUtil;
import com.bravilia.qianbao.util.StoragePaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BraviLiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so that getInstance returns this object to anything called later in onCreate.
		// Before onCreate runs, getInstance returns null.
		instance = this;

		// init jpush notification
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		StatService.setAppChannel(this, ChannelUtil.getChannel(getApplicationContext()), true);
		ChannelStats.setChannel(ChannelUtil.getChannel(getApplicationContext()));
		StatService.setSessionTimeOut(30);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);
		StatService.setDebugOn(false);

		// 在非 Debug 模式下使用
		boolean isDebug = false;
		// If the package lookup fails, isDebug stays false and the crash handler is installed as
		// in a release build.
		try {
			ApplicationInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo;
			isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!isDebug) {
			Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		}

		locationClient = new LocationClient(getApplicationContext());
		geofenceClient = new GeofenceClient(getApplicationContext());
		StoragePaths.initDirs();

	}

	private List activities = new ArrayList();

	public static BraviLiaApplication instance;

	public static BraviLiaApplication getInstance() {
		return instance;
	}

	public final void addActivity(Activity act) {
		try {
			synchronized (this) {
				if (!activities.contains(act))
					activities.add(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the second-to-last entry, e.g. size 3 returns index 1. With fewer than two entries
	 * it returns null.
	 */
	public final Activity getPreviousActivity() {
		synchronized (this) {
			int size = activities.size();
			if (activities != null && size > 0 && size - 2 >= 0) {
				return (Activity) activities.get(size - 2);
			}
			return null;
		}
	}

	public final void removeActivity(Activity act) {
		synchronized (this) {
			if (!activities.isEmpty() && activities.contains(act)) {
				activities.remove(act);
			}
		}
		System.gc();
	}

	public final Activity getTopActivity() {
		synchronized (this) {
			if (activities != null && activities.size() > 0) {
				return (Activity) activities.get(activities.size() - 1);
			}
			return null;
		}
	}

	/**
	 * The kept activity is neither finished nor dropped from the list; every other one is both.
	 */
	public final void finishAllExcept(Activity activity) {
		synchronized (this) {
			Activity act;
			for (int i = activities.size() - 1; i >= 0; i--) {
				act = (Activity) activities.get(i);
				if (act != activity) {
					act.finish();
				}
			}
			// Leaves the list holding only the kept activity, or leaves it empty if that activity
			// was never added.
			activities.retainAll(Collections.singleton(activity));
		}
		System.gc();
	}

	public final void exitApp() {
		synchronized (this) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity act = (Activity) activities.get(i);
				act.finish();
			}
			activities.clear();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
	}

	/**
	 * Built once in onCreate with the application context, so both are null before then and live
	 * as long as the process.
	 */
	public LocationClient locationClient;
	public GeofenceClient geofenceClient;

}
