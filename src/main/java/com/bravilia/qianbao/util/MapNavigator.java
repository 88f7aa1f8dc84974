/*
 * Opens driving directions in one of two external map apps through a deep-link URI, and drives the
 * application's shared LocationClient. openMapNavigation is static and needs no instance. The
 * location methods go through a lazily created singleton that remembers the one listener it
 * registered. Call requestLocation before startLocation so the options and a listener are in
 * place, and call stopLocation to end updates.
 */
package com.bravilia.qianbao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.io.File;

/**
 * 地图调取的工具类
 */
public final class MapNavigator {
    private static MapNavigator instance;
    private LocationClient locationClient;
    private BDLocationListener registeredListener;

    private MapNavigator() {
        // Borrows the application's LocationClient, so start and stop here act on that shared
        // client; both return early when it is null.
        locationClient = BraviLiaApplication.getInstance().locationClient;
    }

    public static MapNavigator getInstance() {
        if (instance == null) {
            instance = new MapNavigator();
        }
        return instance;
    }

    /**
     * 打开选择的地图
     *
     * @param context  上下文环境
     * @param lat      纬度
     * @param lng      经度
     * @param mapStyle 地图样式（百度|高德）
     */
    public static void openMapNavigation(Context context, String lat, String lng, int mapStyle) {
        // Defaults to the com.baidu.BaiduMap package and its bdapp URI; any mapStyle other than 2,
        // e.g. 1 or 0, keeps this default.
        String mapPackageName = "com.baidu.BaiduMap";
        // lat and lng are concatenated as given; e.g. 39.9 and 116.4 give destination=39.9,116.4.
        String path = "bdapp://map/direction?origin=我的位置&destination=" + lat + "," + lng + "&mode=driving&src=com.bravilia.qianbao|示例应用";
        Uri uri = Uri.parse(path);
        if (mapStyle == 2) {
            path = "androidamap://route?sourceApplication=com.bravilia.qianbao"
                    + "&sname=我的位置"
                    + "&dlat=" + lat
                    + "&dlon=" + lng
                    + "&dname=目的地"
                    + "&dev=1"
                    + "&m=0"
                    + "&t=2"
                    + "&showType=1";
            mapPackageName = "com.autonavi.minimap";
            uri = Uri.parse(path);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage restricts the intent to the chosen app, so no other handler can receive it.
        intent.setPackage(mapPackageName);
        // An app counts as installed when its data directory exists; otherwise a toast is shown
        // and nothing is started.
        if (new File("/data/data/" + mapPackageName).exists()) {
            context.startActivity(intent);
        } else {
            IconTitleToast.makeText(BraviLiaApplication.getInstance(), "您还没有安装该地图应用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 通过百度地图请求定位
     *
     * @param listener 监听器
     */
    public void requestLocation(BDLocationListener listener) {
        // The listener replaces the one registered by an earlier call, so callbacks do not stack;
        // it stays registered for later startLocation calls. The options request gcj02
        // coordinates every 5000 ms.
        if (registeredListener != null) {
            locationClient.unRegisterLocationListener(registeredListener);
        }
        registeredListener = listener;
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        //设置locationClientOption
        locationClient.setLocOption(option);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Returns quietly when the application supplied no LocationClient.
        if (locationClient == null) {
            return;
        }
        locationClient.start();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (locationClient == null) {
            return;
        }
        //停止定位服务
        locationClient.stop();
    }
}
