/*
 * Sets the launcher icon's badge by broadcasting the count together with the package and class of
 * the launch activity, found through the package manager. An app with no launch intent, or one
 * without a component, gets a BadgeException instead of a broadcast.
 */
package com.bravilia.qianbao.util.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：向启动器广播 BADGE_COUNT_UPDATE，带上本应用的启动 Activity
 */
public final class BadgeHelper {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) throws BadgeException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            throw new BadgeException("no launcher activity for " + context.getPackageName());
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        // sendBroadcast returns nothing, so no exception only means the broadcast was sent, not
        // that any launcher shows the count.
        context.sendBroadcast(intent);
    }
}
