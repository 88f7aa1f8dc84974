/*
 * Handles uncaught exceptions for the whole process. It turns the throwable and its full cause
 * chain into one text block and logs it through AppLog, then waits two seconds, stops the push
 * service and exits the app. It also implements ResponseCallback, with empty bodies.
 */
package com.bravilia.qianbao.crash;

import android.util.Log;

import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.util.AppLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements ResponseCallback, Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private CrashHandler() {
	}

	/**
	 * Creates the single instance lazily on the first call and returns that same one on every
	 * later call.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		try {
			StringWriter sWriter = new StringWriter();
			PrintWriter pWriter = new PrintWriter(sWriter);
			Throwable cause = throwable;
			// Prints each throwable in the chain into the same writer, outermost first.
			do {
				cause.printStackTrace(pWriter);
				cause = cause.getCause();
			} while (cause != null);
			String result = sWriter.toString();
			pWriter.close();
			AppLog.error(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Log.e("CrashHandler", "error : ", e);
		}

		BraviLiaApplication context = BraviLiaApplication.getInstance();
		PushHelper.stopPushService(context);
		context.exitApp();
	}

	@Override
	public final void onSuccessful(ApiResponse response) {

	}

	@Override
	public final void onFailure(ApiResponse response) {

	}
}
