/*
 * Update-check data that either starts empty or is loaded from shared preferences through
 * PrefsStore.
 */
package com.bravilia.qianbao.model;

import android.content.Context;

import com.bravilia.qianbao.util.PrefsStore;

import java.io.Serializable;

/**
 * 版本更新检测信息
 */
public final class UpdateInfo implements Serializable {
    /**
     * APK更新描述
     */
    public String apkDescription;
    /**
     * 新版本名称
     */
    public String apkNextVersion;
    /**
     * 新版名称
     */
    public String apkName;
    /**
     * 版本下载：APK下载
     */
    public String apkUrl;

    /**
     * 是否强制更新
     */
    public boolean forceUpdate;

    public UpdateInfo() {
    }

    /**
     * Reads five preference keys. Missing strings come back null, and a missing is_force_update
     * gives false. The keys are matched exactly as spelled here, e.g. lowercase apkurl and
     * apkNextversion.
     */
    public UpdateInfo(Context context) {
        PrefsStore prefsStore = PrefsStore.getInstance(context);

        apkUrl = prefsStore.prefs.getString("apkurl", null);
        apkDescription = prefsStore.prefs.getString("apkDescription", null);
        apkName = prefsStore.prefs.getString("apkName", null);
        apkNextVersion = prefsStore.prefs.getString("apkNextversion", null);
        forceUpdate = prefsStore.prefs.getBoolean("is_force_update", false);
    }
}
