/*
 * Keeps an in-memory list of download tasks mirrored from the download table, and fetches each
 * book's missing chapter files in the background. A bound screen calls DownloadBinder on the main
 * thread. startTask queues download on a single worker, so books download one after another, and
 * deleteTask removes files on a second worker. The workers report by posting to the main-thread
 * handler, which updates the item, the row and the listeners, while the stopped set and each
 * item's monitor are shared between threads.
 */
package com.dallalin.bookreader.core.setting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.index.manager.IndexLoader;
import com.dallalin.bookreader.core.reader.controller.ChapterDownloader;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.reader.utils.LinkUtils;
import com.dallalin.bookreader.core.reader.utils.StringUtil;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;
import com.dallalin.bookreader.core.setting.manager.CacheUtil;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;
import com.dallalin.bookreader.core.setting.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the chapters of the books in the download table, one book at a time. The items, their
 * changes and the listeners live on the main thread; the chapters are fetched on a worker thread.
 */
public class DownloadService extends Service {

    /**
     * The statuses DownloadListAdapter labels.
     */
    public static final int STATUS_WAIT = 0;
    /**
     * Stored as ints in DownloadBook.status, so existing rows depend on these values staying the
     * same.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Touched only on the main thread; listeners receive positions in this list as their indexes.
     */
    private final List<DownloadItem> downloadItems = new ArrayList<>();
    private final List<DownloadTaskListener> taskListeners = new ArrayList<>();
    private final List<DownloadProgressListener> progressListeners = new ArrayList<>();
    /**
     * Ids of paused or deleted tasks: their worker stops before the next chapter.
     */
    private final Set<String> stopped = ConcurrentHashMap.newKeySet();
    /**
     * Runs on one thread, so a second book that is started stays in WAIT until the first book's
     * loop ends.
     */
    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * A separate thread, so a delete is not queued behind a long download.
     */
    private final ExecutorService deleteExecutor = Executors.newSingleThreadExecutor();
    /**
     * Everything the workers report is posted here, to reach the state owned by the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadBookDao dao;
    /**
     * Started tasks whose worker has not ended yet; while there are any, the service keeps itself
     * started, so the downloads go on after the screen unbinds.
     */
    private int runningTasks;

    @Override
    public void onCreate() {
        super.onCreate();
        dao = ReadingRecordManager.getInstance().getDownloadDao();
        // A null result leaves the list empty.
        List<DownloadBook> books = dao.queryAll();
        if (books != null) {
            for (DownloadBook book : books) {
                DownloadItem item = new DownloadItem(book);
                // A task left waiting or downloading by an earlier process is no longer running.
                if (item.status == STATUS_WAIT || item.status == STATUS_DOWNLOADING) {
                    item.status = STATUS_PAUSED;
                }
                downloadItems.add(item);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not restart the service after the process dies;
        // onCreate pauses any leftover tasks when the service next starts.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts the running download and drops queued ones, while shutdown lets a
        // pending delete finish.
        downloadExecutor.shutdownNow();
        deleteExecutor.shutdown();
        super.onDestroy();
    }

    private DownloadItem findItem(String id) {
        for (DownloadItem item : downloadItems) {
            // A linear search by id; the ids come from the table's key, so they are unique.
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    private void startTask(String id) {
        DownloadItem item = findItem(id);
        // Ignores a missing item and one already queued or running, so a second tap does not queue
        // the book twice.
        if (item == null || item.status == STATUS_WAIT || item.status == STATUS_DOWNLOADING) {
            return;
        }
        // Cleared before queueing, so the worker's stopped check at the start lets it run.
        stopped.remove(id);
        dao.updateStatusAndTimestamp(id, STATUS_WAIT, System.currentTimeMillis());
        item.status = STATUS_WAIT;
        notifyStatus(item);
        // Counted up here on the main thread and counted down in download's finally, also on the
        // main thread, so the count needs no lock.
        runningTasks++;
        // Starting the service keeps it alive after the screen unbinds; onStartCommand does
        // nothing else.
        startService(new Intent(this, DownloadService.class));
        downloadExecutor.execute(() -> download(item));
    }

    private void pauseTask(String id) {
        DownloadItem item = findItem(id);
        if (item == null) {
            return;
        }
        // Added before the status change. The worker checks stopped before each chapter, so at
        // most the current chapter completes, and post drops the task's later worker status
        // changes from now on.
        stopped.add(id);
        // A task still waiting in the queue returns at once when its turn comes, because its id is
        // in stopped.
        setStatus(item, STATUS_PAUSED);
    }

    private void deleteTask(String id) {
        DownloadItem item = findItem(id);
        if (item == null) {
            return;
        }
        // stopped makes the worker halt, and it drops the worker's later status posts before the
        // files go.
        stopped.add(id);
        deleteExecutor.execute(() -> deleteFiles(item));
    }

    /**
     * Runs on the delete thread. The item's lock waits for the chapter in hand, so no chapter file
     * is written after the files are gone.
     */
    private void deleteFiles(DownloadItem item) {
        // Uses the same monitor as the chapter loop in downloadChapters, so the delete waits for
        // the chapter in hand. After the delete, the worker sees stopped and returns.
        synchronized (item) {
            dao.removeBook(item.id);
            CacheUtil.deleteByPath(new File(FileUtils.getBookDir(), item.id).getAbsolutePath());
        }
        handler.post(() -> {
            // The index is taken before removal, so listeners get the position the item had.
            int index = downloadItems.indexOf(item);
            downloadItems.remove(item);
            // Iterates over a copy, so a listener can remove itself during the call.
            for (DownloadTaskListener listener : new ArrayList<>(taskListeners)) {
                listener.onItemRemoved(index, item.id, item);
            }
        });
    }

    /**
     * Runs on the download thread: every chapter of the book without a chapter file is fetched,
     * the progress reported after each one.
     */
    private void download(DownloadItem item) {
        try {
            downloadChapters(item);
        } finally {
            // Posted from finally, so the count drops even when downloadChapters throws or returns
            // early.
            handler.post(() -> {
                // stopSelf only ends the started state; a screen that is still bound keeps the
                // service alive.
                if (--runningTasks == 0) {
                    stopSelf();
                }
            });
        }
    }

    private void downloadChapters(DownloadItem item) {
        String id = item.id;
        // A task paused or deleted while waiting in the queue is skipped without any status
        // change.
        if (stopped.contains(id)) {
            return;
        }
        // The task becomes DOWNLOADING only if it has not been paused by the time the main thread
        // runs this.
        post(item, () -> setStatus(item, STATUS_DOWNLOADING));
        try {
            DownloadBook book = dao.query(id);
            ApiChannel channel = ApiChannel.fromId(book.apiChannel);
            // The whole chapter list is fetched on each run, and its size is the max reported with
            // each progress step.
            BookChapters toc = IndexLoader.getInstance().getBookToc(id, channel, null);
            int max = toc.chapters.size();
            for (int i = 0; i < max; i++) {
                // The lock is held over one chapter's check and write, so deleteFiles cannot
                // remove the directory mid-write; the stopped check sits inside it for the same
                // reason.
                synchronized (item) {
                    if (stopped.contains(id)) {
                        return;
                    }
                    BookChapters.ChapterItem chapter = toc.chapters.get(i);
                    String chapterId = LinkUtils.toChapterId(chapter.link);
                    // An existing file is kept, so a restarted task passes done chapters quickly
                    // while progress still counts them: resuming with 40 of 100 files present
                    // counts 1 to 40 without fetching.
                    if (!StringUtil.getChapterFile(id, chapterId).exists()) {
                        ChapterDownloader.getInstance().loadChapter(id, channel, id, chapterId, chapter.link);
                    }
                }
                // Progress counts chapters done, starting from 1: after index 0 it is 1, and after
                // the last chapter it equals max.
                int progress = i + 1;
                // Writes progress to the row from the worker after each chapter, so a restart
                // shows how far the task got.
                dao.updateChapterProgress(id, progress, max);
                // Not filtered by stopped; setProgress drops the update only when the item is gone
                // from the list.
                handler.post(() -> setProgress(item, progress, max));
            }
            // Sent only after the whole loop; a stop mid-loop returns without finishing.
            post(item, () -> finish(item));
        } catch (Exception e) {
            KLog.e(e);
            // A failure fetching either the list or a chapter marks the whole task failed, and
            // chapters already saved stay on disk.
            post(item, () -> fail(item));
        }
    }

    /**
     * Runs the status change on the main thread unless the task was paused or deleted meanwhile.
     */
    private void post(DownloadItem item, Runnable runnable) {
        handler.post(() -> {
            // stopped is checked when the runnable runs on the main thread, not when it is posted,
            // so a pause in between wins.
            if (!stopped.contains(item.id)) {
                runnable.run();
            }
        });
    }

    /**
     * Writes the status to the row and to the item, then tells the listeners.
     */
    private void setStatus(DownloadItem item, int status) {
        dao.updateStatus(item.id, status);
        item.status = status;
        notifyStatus(item);
    }

    private void notifyStatus(DownloadItem item) {
        // Gives -1 when the item is not in the list.
        int index = downloadItems.indexOf(item);
        for (DownloadTaskListener listener : new ArrayList<>(taskListeners)) {
            listener.onItemStatusChanged(index, item.id, item);
        }
        for (DownloadProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onStatusChanged(index, item.id);
        }
    }

    private void setProgress(DownloadItem item, int progress, int max) {
        int index = downloadItems.indexOf(item);
        // A late progress post for a deleted item is ignored.
        if (index < 0) {
            return;
        }
        item.progress = progress;
        item.max = max;
        for (DownloadProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressChanged(index, item.id, progress, max);
        }
    }

    private void finish(DownloadItem item) {
        // Unlike setStatus, finish and fail report only through the progress listeners; task
        // listeners are not told.
        dao.updateStatus(item.id, STATUS_FINISHED);
        item.status = STATUS_FINISHED;
        int index = downloadItems.indexOf(item);
        for (DownloadProgressListener listener : new ArrayList<>(progressListeners)) {
            // The result passed is always 0.
            listener.onFinished(index, item.id, 0);
        }
    }

    private void fail(DownloadItem item) {
        dao.updateStatus(item.id, STATUS_FAILED);
        item.status = STATUS_FAILED;
        int index = downloadItems.indexOf(item);
        for (DownloadProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onError(index, item.id);
        }
    }

    /**
     * What a bound screen calls; every call is made on the main thread.
     */
    public class DownloadBinder extends Binder {

        /**
         * The service's own list: it changes as tasks are removed.
         */
        public List<DownloadItem> getDownloadItems() {
            // Not a copy: callers see removals and must read it on the main thread.
            return downloadItems;
        }

        public void addTaskListener(DownloadTaskListener listener) {
            taskListeners.add(listener);
        }

        public void removeTaskListener(DownloadTaskListener listener) {
            taskListeners.remove(listener);
        }

        public void addProgressListener(DownloadProgressListener listener) {
            progressListeners.add(listener);
        }

        public void removeProgressListener(DownloadProgressListener listener) {
            progressListeners.remove(listener);
        }

        public void startTask(String id) {
            DownloadService.this.startTask(id);
        }

        public void pauseTask(String id) {
            DownloadService.this.pauseTask(id);
        }

        public void deleteTask(String id) {
            DownloadService.this.deleteTask(id);
        }
    }

    /**
     * Of these callbacks, this class calls only onItemStatusChanged and onItemRemoved.
     */
    public interface DownloadTaskListener {
        void onDataChanged(int index, String id, DownloadItem item);

        void onItemUpdated(int index, String id, DownloadItem item);

        void onItemStatusChanged(int index, String id, DownloadItem item);

        void onItemRemoved(int index, String id, DownloadItem item);

        void onAllChanged();
    }

    /**
     * Indexes are positions in getDownloadItems at the time of the call, or -1 when the item is
     * absent.
     */
    public interface DownloadProgressListener {
        void onStatusChanged(int index, String id);

        void onProgressChanged(int index, String id, int progress, int max);

        void onFinished(int index, String id, int result);

        void onError(int index, String id);
    }
}
