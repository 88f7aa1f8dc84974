/*
 * Process-wide broadcaster of one pending integer status to registered StatusCallback listeners.
 * setStatus stores the value, and notifyListeners delivers it with showdialog true and then resets
 * it to 0. When the list is empty, notifyListeners opens the main tab at index 0 instead.
 * addListener keeps each listener once, compared by equals.
 */
package com.bravilia.qianbao.util;

import com.bravilia.qianbao.BraviLiaApplication;

import java.util.ArrayList;

/**
 * 状态变化的触发器
 */
public final class StatusDispatcher {
    /**
     * The list is also the lock for every listener operation.
     */
    private static ArrayList<StatusCallback> listeners = new ArrayList<StatusCallback>();
    /**
     * Pending status; 0 is both the initial value and the value after each notify.
     */
    private static int status = 0;

    /**
     * 通知所有的状态的监听
     */
    public static void notifyListeners() {
        synchronized (listeners) {
            try {
                // With no listener the status is not delivered; the main tab opens instead, and
                // the status is still reset afterwards.
                if (listeners.isEmpty()) {
                    IntentNavigator.openMainTabAt(BraviLiaApplication.getInstance().getApplicationContext(), 0);
                } else {
                    // A throwing callback ends the loop, so later listeners are skipped, but the
                    // exception is caught and the reset below still runs.
                    for (StatusCallback callback : listeners) {
                        if (callback != null) {
                            callback.onStatusChanged(true, status);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        status = 0;
    }

    /**
     * 设置状态值（更改状态值）
     *
     * @param status 状态值
     */
    public static void setStatus(int status) {
        StatusDispatcher.status = status;
    }

    /**
     * 添加状态的监听
     *
     * @param listener 监听器
     */
    public static void addListener(StatusCallback listener) {
        synchronized (listeners) {
            // contains uses equals, so adding the same listener twice keeps one entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 删除状态监听
     *
     * @param listener 状态监听
     */
    public static void removeListener(StatusCallback listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
}
