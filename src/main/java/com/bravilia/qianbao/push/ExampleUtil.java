package com.bravilia.qianbao.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush helper: binds this device to the alias the server pushes to.
 */
public class ExampleUtil {
	/**
	 * Incremented per call so each setAlias request has its own sequence number.
	 */
	private static int sequence = 0;

	public static void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context.getApplicationContext(), ++sequence, alias);
	}
}
