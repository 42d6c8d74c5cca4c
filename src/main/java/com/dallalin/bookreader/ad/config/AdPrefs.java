/*
 * Thin static facade over one private SharedPreferences file. Every call fetches the file through
 * the application context in CommonUtil, and writes use apply(), so they are visible in memory at
 * once and reach disk asynchronously.
 */
package com.dallalin.bookreader.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallalin.bookreader.base.CommonUtil;

/**
 * Persisted key-value store of the ad and service settings (keys in {@link AdPrefKeys}).
 */
public class AdPrefs {

    private static final String NAME = "ad_prefs";

    /**
     * CommonUtil.context must be set before the first call, since every accessor comes through
     * here.
     */
    private static SharedPreferences prefs() {
        return CommonUtil.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The overloads pick the type from the default's static type, so get(key, 0) reads an int and
     * get(key, 0L) a long; SharedPreferences throws ClassCastException when the stored entry has
     * another type.
     */
    public static int get(String key, int def) {
        return getInt(key, def);
    }

    public static long get(String key, long def) {
        return getLong(key, def);
    }

    public static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void put(String key, int value) {
        setInt(key, value);
    }

    public static void put(String key, long value) {
        setLong(key, value);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
