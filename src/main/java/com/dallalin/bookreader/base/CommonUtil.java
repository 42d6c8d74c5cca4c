/*
 * Static holder for the application context and a single shared Gson instance. Every helper here
 * dereferences context, so it must be set before the first call, and the JSON helpers use Gson's
 * reflection-based mapping of the given class.
 */
package com.dallalin.bookreader.base;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

/**
 * 公共工具：应用的 context 与 JSON 转换。
 */
public class CommonUtil {

    /**
     * The application's context, set by the application before any manager is used.
     */
    public static Context context;

    private static final Gson gson = new Gson();

    public static Application getApplication() {
        return (Application) context.getApplicationContext();
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

}
