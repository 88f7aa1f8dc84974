/*
 * Checked, so every setBadgeCount caller must catch or declare it.
 */
package com.bravilia.qianbao.util.badge;

/**
 * 桌面角标无法设置
 */
public class BadgeException extends Exception {
    public BadgeException(String message) {
        super(message);
    }
}
