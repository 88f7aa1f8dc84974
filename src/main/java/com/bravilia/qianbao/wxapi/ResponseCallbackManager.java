package com.bravilia.qianbao.wxapi;

import java.util.ArrayList;

/**
 * Keeps the callbacks that wait for the next WeChat answer; WXPayEntryActivity and WXEntryActivity hand
 * each answer to them once.
 */
public final class ResponseCallbackManager {
	private static ResponseCallbackManager instance;
	private final ArrayList<ResponseCallback> callbacks = new ArrayList<ResponseCallback>();

	public static synchronized ResponseCallbackManager getInstance() {
		if (instance == null) {
			instance = new ResponseCallbackManager();
		}
		return instance;
	}

	public synchronized void addCallback(ResponseCallback callback) {
		// Null and repeated adds are ignored, so each callback hears a given answer at most once.
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/** Tells every waiting callback about the answer, then forgets them. */
	void notifyResponse() {
		ArrayList<ResponseCallback> waiting;
		synchronized (this) {
			// The list is copied and cleared under the lock, then called outside it. A callback
			// can therefore add itself again for the next answer without a deadlock or a
			// concurrent modification.
			waiting = new ArrayList<ResponseCallback>(callbacks);
			callbacks.clear();
		}
		for (ResponseCallback callback : waiting) {
			callback.onResponseReceived();
		}
	}
}
