/*
 * Thin wrappers over the app's default SharedPreferences: getSP fetches them, getValue reads
 * strings with a null or a given fallback, and updateValue writes one string.
 */
package com.elnolin.embed.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地配置(SharedPreferences)读写, 全部使用应用的默认配置文件.
 */
public class ShareUtils {

    public static SharedPreferences getSP(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 读取配置, 不存在时返回null.
     */
    public static String getValue(SharedPreferences sp, String key) {
        return sp.getString(key, null);
    }

    /**
     * 读取配置, 不存在时返回默认值.
     */
    public static String getValue(SharedPreferences sp, String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public static void updateValue(SharedPreferences sp, String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so it returns without
        // waiting for the write.
        sp.edit().putString(key, value).apply();
    }
}
