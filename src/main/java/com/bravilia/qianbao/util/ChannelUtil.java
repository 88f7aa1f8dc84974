/*
 * Resolves the distribution channel name from a memory cache, then from a preferences entry tied
 * to the current version code, then from an entry name in the installed APK's META-INF. An APK
 * result is persisted so later launches skip the zip scan. Found values pass through
 * normalizeChannel. When nothing is found, the literal bravilia is returned without normalization
 * and the cache stays empty, so the next call searches again. getVersionCode serves both the cache
 * check and the write, so a version change invalidates the stored channel.
 */
package com.bravilia.qianbao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ChannelUtil.java
 * <p/>
 * 1.先通过内存缓存得到渠道，若渠道不为空，返回
 * 2.内存中渠道为空，则取SharedPreferences中与当前版本号一致的渠道
 * 3.仍为空，则从apk的META-INF中读取渠道，读取后存入SharedPreferences
 * 4.都为空则返回默认渠道
 */
public final class ChannelUtil {

    /**
     * Process-wide cache of the raw, unnormalized channel; it holds an empty string after a lookup
     * that found nothing.
     */
    private static String channel = null;

    /**
     * 获取渠道
     *
     * @param context 上下文
     * @return 渠道
     */
    public static String getChannel(Context context) {
        // Receives the returned value; the cache keeps the raw form.
        String normalizeChannel;
        // The cached raw value is normalized on every call, so only "bravilia" ever becomes "normal";
        // other channels pass through unchanged.
        if (!TextUtils.isEmpty(channel)) {
            //1.先通过内存缓存得到渠道，若渠道不为空，返回
            normalizeChannel = normalizeChannel(channel);
        } else {
            //2.内存中渠道为空，则取SharedPreferences中的渠道
            channel = getCacheChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                normalizeChannel = normalizeChannel(channel);
            } else {
                //3.从apk中读取渠道，不为空则写入SharedPreferences
                channel = readChannelFromApk(context, "xinwochannel");
                if (!TextUtils.isEmpty(channel)) {
                    // Stores the raw channel together with the current version code so
                    // getCacheChannel accepts it only for this same build.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("xinwochannel", channel);
                    int versionCode = getVersionCode(context);
                    editor.putInt("xinwochannel_version", versionCode);
                    // commit writes synchronously, so the value is on disk before the method
                    // returns.
                    editor.commit();
                    normalizeChannel = normalizeChannel(channel);
                } else {
                    //4.都为空则返回默认渠道
                    normalizeChannel = "bravilia";
                }
            }
        }
        return normalizeChannel;
    }

    /**
     * 获取渠道
     *
     * @param context  上下文
     * @param prefixes 前缀
     * @return 渠道
     */
    private static String readChannelFromApk(Context context, String prefixes) {
        // Starts empty so a missing entry or an IOException falls through to an empty result after
        // the split below.
        String channel = "";
        ZipFile appZip = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Entries are matched by prefix, e.g. META-INF/xinwochannel_abc.
        String xinwochannelPrefixes = "META-INF/" + prefixes;
        try {
            appZip = new ZipFile(sourceDir);
            Enumeration<?> entries = appZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(xinwochannelPrefixes)) {
                    channel = entryName;
                    // The first matching entry in zip order wins; any later ones are ignored.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (appZip != null) {
                try {
                    appZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore is the channel: META-INF/xinwochannel_abc_1 splits
        // into three parts and yields abc_1. A name with no underscore, or only a trailing one,
        // splits into one part and gives an empty result.
        String[] split = channel.split("_");

        if (split != null && split.length >= 2) {
            return channel.substring(split[0].length() + 1);
        }

        return "";
    }

    /**
     * 对获取的渠道进行规整化
     *
     * @param channel 渠道号
     * @return result
     */
    private static String normalizeChannel(String channel) {
        String result = channel;
        // Only the literal "bravilia" is remapped; since baseURL is a constant, this branch always
        // yields "normal".
        if ("bravilia".equals(channel)) {
            String baseURL = "https://mobiles.example";
            if (baseURL.startsWith("https://mobiles.example")) {
                result = "normal";
            } else {
                result = "test";
            }
        }
        return result;
    }

    /**
     * 获取缓存中的渠道
     *
     * @param context 上下文
     * @return 渠道
     */
    private static String getCacheChannel(Context context) {
        // Returns empty in three cases: the version code is unknown (-1), no version was stored,
        // or the stored version differs from the installed one. Only an exact match reads the
        // stored channel.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String channel;
        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            channel = "";
        } else {
            int settingVersion = settings.getInt("xinwochannel_version", -1);
            if (settingVersion == -1) {
                channel = "";
            } else {
                if (versionCode != settingVersion) {
                    channel = "";
                } else {
                    channel = settings.getString("xinwochannel", "");
                }
            }
        }
        return channel;
    }

    /**
     * Returns the installed package's versionCode, or -1 when the lookup throws
     * NameNotFoundException; getCacheChannel treats -1 as no cache.
     */
    private static int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }
}
