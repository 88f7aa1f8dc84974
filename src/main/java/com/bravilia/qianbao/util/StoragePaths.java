/*
 * Works out the app's directory tree and creates it, either on external storage or in the app
 * cache when external storage is not mounted, and keeps the paths in static fields. The getters
 * call initDirs the first time their path is empty. Each call to initDirs recomputes every path
 * and creates any directory that is missing.
 */
package com.bravilia.qianbao.util;

import android.os.Environment;
import android.text.TextUtils;

import com.bravilia.qianbao.BraviLiaApplication;

import java.io.File;

public final class StoragePaths
{

	private static String appDir = "";
	private static String apkDir = "";
	private static String cacheDir = "";
	private static String logDir = "";
	private static String rootPath = "";

	/**
	 * This creates the directory and any missing parents only when the directory does not exist
	 * yet.
	 */
	private static void ensureDir(String path)
	{
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
	}

	public static String getApkDir()
	{
		if (TextUtils.isEmpty(apkDir))
			initDirs();
		return apkDir;
	}

	public static String getCacheDir()
	{
		if (TextUtils.isEmpty(cacheDir))
			initDirs();
		return cacheDir;
	}

	public static void initDirs()
	{
		// Only the MEDIA_MOUNTED state uses external storage. A read-only or removed card falls
		// back to the app's internal cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			rootPath = Environment.getExternalStorageDirectory().getPath();
		else
			rootPath = BraviLiaApplication.getInstance().getCacheDir().getPath();
		// The layout is root/bravilia with cache, apk and log subdirectories, for example
		// /sdcard/bravilia/apk.
		appDir = rootPath + File.separator + "bravilia";
		cacheDir = appDir + File.separator + "cache";
		apkDir = appDir + File.separator + "apk";
		logDir = appDir + File.separator + "log";
		ensureDir(appDir);
		ensureDir(cacheDir);
		ensureDir(apkDir);
		ensureDir(logDir);
	}
}
