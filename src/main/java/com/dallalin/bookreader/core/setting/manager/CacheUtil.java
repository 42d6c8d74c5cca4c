/*
 * Measures, formats and deletes cache files by walking the file tree recursively. getSize adds up
 * file lengths. deleteByPath and deleteContents call each other, emptying each directory depth
 * first before deleting it.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and deletes the app's cache files.
 */
public class CacheUtil {

    /**
     * Total bytes of a file or of everything under a directory; 0 for a missing one.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error, which counts as 0 here.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * For example 512 gives "512B" and 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // size is at least 1024 here, so the loop divides at least once and unit ends at 0 or
        // above.
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until the value drops below 1024 or the largest unit is reached. 1536 gives 1.5
        // in KB, and 3 * 1024^3 gives 3.00GB. Because of the cap, huge sizes stay in TB: 2048 TB
        // prints as 2048.00TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Empties the internal and external cache directories, keeping the directories themselves.
     */
    public static void clearAppData(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can give null when external storage is missing, and deleteContents
        // skips a null directory.
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Drops the WebView databases.
     */
    public static void clearWebData(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Deletes the file, or the directory with everything under it.
     */
    public static void deleteByPath(String path) {
        File file = new File(path);
        // Children go first, because File.delete removes only an empty directory.
        deleteContents(file);
        // The result is ignored, so a file that cannot be deleted stays without any notice.
        file.delete();
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteByPath(child.getAbsolutePath());
            }
        }
    }
}
