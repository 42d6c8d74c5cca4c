/*
 * Works out the app's file directories, preferring external storage.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.content.Context;

import com.dallalin.bookreader.base.CommonUtil;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class FileUtils {

    /**
     * The app's files directory on external storage, or the internal one when there is none.
     */
    public static String getCachePath() {
        // Reads the shared CommonUtil.context, which must be assigned before the first call.
        Context context = CommonUtil.context;
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // getExternalFilesDir gives null when external storage is unavailable, so the internal
            // directory is used instead and the path can differ between calls.
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The chapter files: one directory per book under it.
     */
    public static String getBookDir() {
        // A cache path of /data/files, for example, gives /data/files/book.
        return getCachePath() + File.separator + "book";
    }
}
