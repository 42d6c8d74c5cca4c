/*
 * Prepares text for display. When the stored language is Traditional Chinese, toDisplayText and
 * the methods built on it convert Simplified text through one lazily built ICU transliterator.
 * formatCount shortens large numbers.
 */
package com.dallalin.bookreader.common.util;

import android.icu.text.Transliterator;
import android.os.Build;

import com.dallalin.bookreader.base.CommonUtil;

import java.util.Locale;

/**
 * 文本显示：选择繁体时把简体文本转换为繁体。
 */
public class StringUtil {

    private static Transliterator transliterator;

    /**
     * True when the stored language is Traditional Chinese.
     */
    public static boolean needsConversion() {
        return Locale.TRADITIONAL_CHINESE.equals(LocaleUtil.getLocale(CommonUtil.context));
    }

    /**
     * Simplified to Traditional Chinese (Android 10 and later; earlier the text stays as it is).
     */
    public static String convertText(String text) {
        if (text == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        // The class lock guards both the one-time creation and each use of the shared
        // transliterator.
        synchronized (StringUtil.class) {
            if (transliterator == null) {
                // Hans-Hant is the ICU transform ID for converting Simplified to Traditional Han
                // script.
                transliterator = Transliterator.getInstance("Hans-Hant");
            }
            return transliterator.transliterate(text);
        }
    }

    /**
     * The text as the chosen language shows it; the raw value is left to the caller.
     */
    public static String toDisplayText(String text) {
        return needsConversion() ? convertText(text) : text;
    }

    public static String formatTitle(String title) {
        return title == null ? "" : toDisplayText(title);
    }

    /**
     * Drops carriage returns and converts for display.
     */
    public static String filterText(String text) {
        return toDisplayText(text.replace("\r", ""));
    }

    /**
     * 1234 shows as 1.2K, 1234567 as 1.2M.
     */
    public static String formatCount(int count) {
        // A number below 1000 shows as it is; for example, 25000 gives 25.0K and 3500000 gives
        // 3.5M, with one decimal in the US locale.
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000f);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000f);
    }
}
