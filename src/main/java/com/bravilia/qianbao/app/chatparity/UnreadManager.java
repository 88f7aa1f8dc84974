package com.bravilia.qianbao.app.chatparity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 未读数变化的分发器。可在任意线程调用，监听者自己切回主线程；
 * 监听者在回调中再次通知或增删监听也可以。
 */
public final class UnreadManager {
    private static UnreadManager instance;
    private final CopyOnWriteArrayList<UnreadCountListener> listeners = new CopyOnWriteArrayList<UnreadCountListener>();

    private UnreadManager() {
    }

    public static synchronized UnreadManager getInstance() {
        if (instance == null) {
            instance = new UnreadManager();
        }
        return instance;
    }

    public void addListener(UnreadCountListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(UnreadCountListener listener) {
        listeners.remove(listener);
    }

    public void notifyUnreadChanged(int type) {
        for (UnreadCountListener listener : listeners) {
            listener.onCountChanged(type);
        }
    }
}
