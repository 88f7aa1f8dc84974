/*
 * Static helpers that start phone intents, check location providers and read the display size.
 * Both phone helpers add FLAG_ACTIVITY_NEW_TASK, so they can be started from a service or
 * application context, not only from an activity.
 */
package com.bravilia.qianbao.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * 电话、GPS和屏幕尺寸的工具类
 */
public final class PhoneDialer {

    /**
     * 打开拨号界面，号码已填好，由用户确认拨出
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 直接拨打电话（CALL_PHONE 权限）
     */
    public static void call(Context context, String phone) {
        // ACTION_CALL dials at once without a confirmation screen; without the call permission,
        // startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * GPS 或网络定位是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Either provider is enough, so a device with only network location on still reports true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 屏幕矩形，right 为屏幕宽度，bottom 为屏幕高度
     */
    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Display metrics of 1080 by 1920 pixels, for example, give Rect(0, 0, 1080, 1920).
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
