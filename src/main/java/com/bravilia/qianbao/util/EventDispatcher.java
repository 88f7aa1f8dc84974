/*
 * A process-wide singleton that keeps tip observers in a copy-on-write list and calls each one
 * synchronously, on the caller's thread. Because the loop runs over a snapshot, an observer may
 * add or remove listeners during its callback without breaking the iteration.
 */
package com.bravilia.qianbao.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 提示变化的分发器：refresh 和 notifyChanged 都通知每个监听者 onTipsChanged
 */
public final class EventDispatcher {
    private static EventDispatcher instance;
    private final CopyOnWriteArrayList<TipsObserver> listeners = new CopyOnWriteArrayList<TipsObserver>();

    private EventDispatcher() {
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void addListener(TipsObserver listener) {
        // Registering the same observer again does nothing, so it is never called twice for one
        // change.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(TipsObserver listener) {
        listeners.remove(listener);
    }

    /**
     * 数据已变化（例如消息已读）
     */
    public void notifyChanged() {
        for (TipsObserver listener : listeners) {
            listener.onTipsChanged();
        }
    }

    /**
     * 要求重新读取提示状态
     */
    public void refresh() {
        notifyChanged();
    }
}
