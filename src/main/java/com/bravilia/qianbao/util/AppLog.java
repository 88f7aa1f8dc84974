/*
 * Thin wrapper over android.util.Log that writes debug, info and error messages under one shared
 * tag, and only while the static debugEnabled flag is true.
 */
package com.bravilia.qianbao.util;

import android.util.Log;

/**
 * 应用全局的log
 */
public final class AppLog {
    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean debugEnabled = false;
    public static String tag = "bravilia";

    /**
     * 调试模式
     *
     * @param message 日志信息
     */
    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * 信息模式
     *
     * @param message 日志信息
     */
    public static void info(String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    /**
     * 异常模式
     *
     * @param message 日志信息
     */
    public static void error(String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }
}
