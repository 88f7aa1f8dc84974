package com.bravilia.qianbao.util;

import android.os.Environment;
import android.text.TextUtils;

import com.bravilia.qianbao.BraviLiaApplication;

import java.io.File;

/**
 * The paths are cached statically and built lazily; an empty string means not yet initialized.
 */
public final class StoragePaths
{

	private static String appDir = "";
	private static String apkDir = "";
	private static String cacheDir = "";
	private static String logDir = "";
	private static String rootPath = "";

	private static void ensureDir(String s)
	{
		File file = new File(s);
		if (!file.exists())
			file.mkdirs();
	}

	public static String getApkDir()
	{
		if (TextUtils.isEmpty(apkDir))
			initDirs();
		return apkDir;
	}

	public static String getCacheDir2()
	{
		if (TextUtils.isEmpty(cacheDir))
			initDirs();
		return cacheDir;
	}

	public static void initDirs()
	{
		String s;
		// External storage is used only when it is mounted. Otherwise the app's internal cache dir
		// is the root.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			s = Environment.getExternalStorageDirectory().getPath();
		else
			s = BraviLiaApplication.getInstance().getCacheDir().getPath();
		rootPath = s;
		// The layout is root/bravilia with cache, apk and log subdirectories, for example
		// /sdcard/bravilia/apk.
		appDir = (new StringBuilder(String.valueOf(rootPath))).append(File.separator).append("bravilia").toString();
		StringBuilder cachebuilder = (new StringBuilder(String.valueOf(appDir))).append(File.separator);
		cacheDir = cachebuilder.append("cache").toString();
		StringBuilder apkbuilder = (new StringBuilder(String.valueOf(appDir))).append(File.separator);
		apkDir = apkbuilder.append("apk").toString();
		StringBuilder logbuilder = (new StringBuilder(String.valueOf(appDir))).append(File.separator);
		logDir = logbuilder.append("log").toString();
		// appDir is created first, although mkdirs would also create any missing parents.
		ensureDir(appDir);
		ensureDir(cacheDir);
		ensureDir(apkDir);
		ensureDir(logDir);
	}
}
