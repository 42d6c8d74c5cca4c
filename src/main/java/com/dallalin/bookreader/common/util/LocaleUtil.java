/*
 * Maps the stored language setting to a Locale and applies a locale to the given context's
 * resources, the application's resources and the JVM default. resetLocale does the same with the
 * system's first locale.
 */
package com.dallalin.bookreader.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.dallalin.bookreader.core.setting.manager.SettingPrefs;

import java.util.Locale;

/**
 * 应用内语言：SettingPrefs里保存的语言(0跟随系统，1简体，2繁体)。
 */
public class LocaleUtil {

    /**
     * The locale of the stored language, or null when the app follows the system.
     */
    public static Locale getLocale(Context context) {
        switch (SettingPrefs.getInstance().getLanguage()) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            default:
                return null;
        }
    }

    /**
     * Applies the locale to the context's and the application's resources and as the default.
     */
    public static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        // The application context is updated too, so strings and formats fetched through it match
        // the activity.
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    /**
     * Goes back to the system's locale.
     */
    public static void resetLocale(Context context) {
        Configuration system = Resources.getSystem().getConfiguration();
        // From Android N the configuration holds a locale list whose first entry is the primary
        // locale; older versions have only the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? system.getLocales().get(0) : system.locale;
        setLocale(context, locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
