/*
 * Lazily looks up and caches the app's version code, its version name and the telephony device id
 * through one process-wide instance. Each getter fetches its value only while the cached one still
 * holds its unloaded marker, so a failed lookup is retried on the next call.
 */
package com.bravilia.qianbao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo
{

	private static DeviceInfo instance = null;
	private Context context;
	private String deviceId;
	private int versionCode;
	private String versionName;

	private DeviceInfo(Context ctx)
	{
		// The values -1 and the empty string mark fields that have not been loaded yet.
		versionCode = -1;
		versionName = "";
		deviceId = "";
		context = ctx;
	}

	public static DeviceInfo getInstance(Context ctx)
	{
		// A null context before the first creation returns null. Later calls ignore their context
		// and reuse the first one.
		if (ctx != null && instance == null)
			instance = new DeviceInfo(ctx);
		return instance;
	}

	public final int getVersionCode()
	{
		if (versionCode == -1)
		{
			try
			{
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	public final String getVersionName()
	{
		if (TextUtils.isEmpty(versionName))
		{
			try
			{
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return versionName;
	}

	public final String getDeviceId()
	{
		if (TextUtils.isEmpty(deviceId))
			deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return deviceId;
	}
}
