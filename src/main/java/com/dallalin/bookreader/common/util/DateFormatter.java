/*
 * Turns date text from one pattern into another, using a fresh SimpleDateFormat in the US locale
 * on each call so that no formatter is shared between threads.
 */
package com.dallalin.bookreader.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateFormatter {

    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Reads the time with the given pattern and shows it as "yyyy-MM-dd HH:mm"; a time that does
     * not match the pattern is shown as it is.
     */
    public static String formatTime(String time, String pattern) {
        Date date = parse(time, pattern);
        return date == null ? time : format(date, DISPLAY_PATTERN);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        try {
            // DateFormat.parse reads from the start of the text and may stop before its end, so
            // trailing text after a match does not make the result null.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
