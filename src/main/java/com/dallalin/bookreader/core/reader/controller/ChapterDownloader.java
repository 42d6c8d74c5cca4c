/*
 * Downloads chapter text and stores it through ReaderSettings.saveChapterFile, either blocking the
 * caller or as background tasks started with execute. The ApiChannel picks the route. JIASTON
 * chapters go through fetchWithLock, which lets one request per source and link run at a time and
 * merges the UI-update wishes of duplicate callers. Other channels fetch with fetchChapterContent
 * and save directly. Async tasks log server and IO errors and post a ChapterFileEvent only when
 * the save returned true, and loadingFlags is the state shared by all callers of the locked route.
 */
package com.dallalin.bookreader.core.reader.controller;

import android.text.TextUtils;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.ChapterContent;
import com.dallalin.bookreader.core.reader.event.ChapterFileEvent;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载章节内容
 */

public class ChapterDownloader extends BaseManager {
    /**
     * Maps the hash of source + link to whether any caller of that running fetch wants an event;
     * an entry exists only while its fetch is in progress.
     */
    private final Map<Integer, Boolean> loadingFlags;
    private static ChapterDownloader instance;

    static {
        instance = new ChapterDownloader();
    }

    private ChapterDownloader() {
        this.loadingFlags = new ConcurrentHashMap<>();
    }

    public static ChapterDownloader getInstance() {
        return ChapterDownloader.instance;
    }

    /**
     * Blocking variant that throws network and save errors to the caller instead of logging them.
     */
    public boolean loadChapter(final String bookId, final ApiChannel apiChannel, final String source, final String chapterId, final String url) throws ServerException, IOException {
        if (apiChannel == ApiChannel.JIASTON) {
            return fetchFromSource(bookId, source, chapterId, url);
        } else {
            return fetchFromBookApi(bookId, source, chapterId, url);
        }
    }

    /**
     * Returns at once; any result arrives only as a posted ChapterFileEvent.
     */
    public void loadChapterAsync(final String bookId, final ApiChannel apiChannel, final String source, final String chapterId, final String url, final boolean updateUi) {
        if (apiChannel == ApiChannel.JIASTON) {
            this.fetchAsyncWithLock(bookId, source, chapterId, url, updateUi);
        } else {
            this.fetchAsync(bookId, source, chapterId, url, updateUi);
        }
    }

    private boolean fetchFromBookApi(final String bookId, final String source, final String chapterId, final String url) throws ServerException, IOException {
        return this.fetchAndSaveChapter(bookId, source, chapterId, url);
    }

    private void fetchAsync(final String bookId, final String source, final String chapterId, final String url, final boolean updateUi) {
        this.execute(() -> ChapterDownloader.this.runDownloadTask(updateUi, bookId, chapterId, source, url));
    }

    private void fetchAsyncWithLock(final String bookId, final String source, final String chapterId, final String url, final boolean updateUi) {
        execute(() -> ChapterDownloader.this.runFetchTask(updateUi, bookId, chapterId, source, url));
    }

    /**
     * saveChapterFile returns true whenever it does not throw, so the event is posted exactly when
     * both the fetch and the save succeed.
     */
    private void runDownloadTask(final boolean updateUi, final String bookId, final String chapterId, final String source, final String url) {
        ChapterFileEvent chapterFileEvent = new ChapterFileEvent(updateUi, bookId, chapterId);
        boolean result = false;
        try {
            result = this.fetchAndSaveChapter(bookId, source, chapterId, url);
            chapterFileEvent.errorCode = 0;
        } catch (ServerException e) {
            chapterFileEvent.errorCode = 0;
            KLog.e(e);
        } catch (IOException e) {
            chapterFileEvent.errorCode = 0;
            KLog.e(e);
        }
        if (result) {
            this.post(chapterFileEvent);
        }
    }

    /**
     * Fetches by url alone and writes content.chapter.body as the chapter file.
     */
    private boolean fetchAndSaveChapter(final String bookId, final String source, final String chapterId, final String url) throws ServerException, IOException {
        final ChapterContent content = fetchChapterContent(url);
        final ReaderSettings readerSettings = ReaderSettings.getInstance();
        final String chapterContent = content.chapter.body;
        return readerSettings.saveChapterFile(bookId, chapterId, chapterContent);
    }

    /**
     * Passes updateUi false, so a blocking caller posts no event unless an async duplicate asked
     * for one while it ran.
     */
    private boolean fetchFromSource(final String bookId, final String source, final String chapterId, final String url) throws ServerException, IOException {
        return this.fetchWithLock(bookId, source, chapterId, url, false);
    }

    /**
     * Same pattern as runDownloadTask, but a duplicate call gets false and posts nothing. When the
     * locked fetch saved the chapter, this posts a second event carrying updateUi, after any event
     * fetchWithLock posted itself.
     */
    private void runFetchTask(final boolean updateUi, final String bookId, final String chapterId, final String source, final String url) {
        final ChapterFileEvent chapterFileEvent = new ChapterFileEvent(updateUi, bookId, chapterId);
        boolean result = false;
        try {
            result = this.fetchWithLock(bookId, source, chapterId, url, true);
            chapterFileEvent.errorCode = 0;
        } catch (ServerException e) {
            chapterFileEvent.errorCode = 0;
            KLog.e(e);
        } catch (IOException e) {
            chapterFileEvent.errorCode = 0;
            KLog.e(e);
        }
        if (result) {
            this.post(chapterFileEvent);
        }
    }

    /**
     * Only one request per source + link runs at a time. A duplicate caller returns false at once,
     * but a requested updateUi is kept so the running fetch still posts an event for it.
     */
    private boolean fetchWithLock(final String bookId, final String source, final String chapterId, final String link, final boolean updateUi) throws ServerException, IOException {
        // The key leaves out bookId and chapterId, so requests are matched by source and link
        // only.
        final int hash = (source + link).hashCode();
        synchronized (this) {
            // 同一章节正在加载时只记录是否需要通知，不重复请求
            if (this.loadingFlags.containsKey(hash)) {
                // A duplicate ORs its updateUi into the flag. If the first caller passed false and
                // a second passes true, the flag becomes true and the first caller posts the event
                // when it finishes.
                this.loadingFlags.put(hash, this.loadingFlags.get(hash) || updateUi);
                return false;
            }
            this.loadingFlags.put(hash, updateUi);
            try {
                // This pause runs while the monitor is still held, so any other caller on this
                // instance waits up to 500 ms at synchronized before it can check the flag.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                KLog.e(e);
            }
        }
        boolean saved = false;
        try {
            final com.dallalin.bookreader.core.index.api.detail.ChapterContent chapterInfo = this.fetchChapterInfo(source, link);
            // A response whose hasContent is not 1, or whose content is empty, is not saved. saved
            // stays false, but the flag is still cleared and any requested event is still posted
            // below.
            if (chapterInfo.hasContent == 1 && !TextUtils.isEmpty(chapterInfo.content)) {
                saved = ReaderSettings.getInstance().saveChapterFile(bookId, chapterId, chapterInfo.content);
            }
        } catch (ServerException | IOException e) {
            // A failed fetch frees the chapter too, so the next request fetches it again.
            this.loadingFlags.remove(hash);
            throw e;
        }
        synchronized (this) {
            // Posts when this caller or any duplicate asked for it; the event itself is always
            // built with updateUi false.
            if (updateUi || this.loadingFlags.get(hash)) {
                this.post(new ChapterFileEvent(false, bookId, chapterId));
            }
            // The flag is cleared in the same locked block as the check, so a caller arriving
            // after this starts a fresh fetch instead of being merged into one that has already
            // notified.
            this.loadingFlags.remove(hash);
            return saved;
        }
    }

    private ChapterContent fetchChapterContent(final String url) throws ServerException {
        ChapterContent.ChapterRequest request = new ChapterContent.ChapterRequest(url);
        return HttpUtil.doGet(request);
    }

    /**
     * Fully qualified names keep this ChapterContent response type apart from the one imported
     * above.
     */
    private com.dallalin.bookreader.core.index.api.detail.ChapterContent fetchChapterInfo(final String source, final String url) throws ServerException {
        com.dallalin.bookreader.core.index.api.detail.ChapterContent.ChapterContentRequest request =
                new com.dallalin.bookreader.core.index.api.detail.ChapterContent.ChapterContentRequest(source, url);
        return HttpUtil.doGet(request);
    }
}
