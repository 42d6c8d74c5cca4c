/*
 * Builds chapter file paths and keeps threads from writing the same file at once.
 * prepareChapterFile and releaseChapterFile bracket each write on one shared set of paths. Every
 * prepare needs a matching release, or later writers of that path wait forever.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Chapter files: FileUtils.getBookDir()/bookId/chapterId.txt.
 */
public class StringUtil {

    /**
     * The chapter files being written; a second writer of the same file waits for the first.
     */
    private static final Set<String> writingFiles = new HashSet<>();

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static File getChapterFile(String bookId, String chapterId) {
        // A bookId of b1 and a chapterId of c9, for example, give the book directory plus
        // /b1/c9.txt.
        return new File(FileUtils.getBookDir() + File.separator + bookId, chapterId + ".txt");
    }

    /**
     * Makes the book's directory and takes the chapter file for writing, waiting while another
     * thread writes it. releaseChapterFile must follow.
     */
    public static void prepareChapterFile(String bookId, String chapterId) {
        File file = getChapterFile(bookId, chapterId);
        synchronized (writingFiles) {
            // This is a loop and not a single check, because notifyAll wakes every waiter and
            // another one may take the path first.
            while (writingFiles.contains(file.getPath())) {
                try {
                    writingFiles.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting; the path is then taken
                    // anyway.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            writingFiles.add(file.getPath());
        }
        // mkdirs returns false when the directory already exists, and that result is ignored here.
        file.getParentFile().mkdirs();
    }

    public static void releaseChapterFile(String bookId, String chapterId) {
        synchronized (writingFiles) {
            writingFiles.remove(getChapterFile(bookId, chapterId).getPath());
            // Wakes all waiters, because they may be waiting for different paths.
            writingFiles.notifyAll();
        }
    }
}
