/*
 * EventDispatcher calls this on whatever thread triggered the change.
 */
package com.bravilia.qianbao.util;

/**
 * 提示（小红点）变化的监听
 */
public interface TipsObserver {
    void onTipsChanged();
}
