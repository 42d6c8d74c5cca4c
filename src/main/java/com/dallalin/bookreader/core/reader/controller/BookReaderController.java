/*
 * Manages the reader screen for one activity in three ways: it times the keep-screen-on flag,
 * forwards battery and clock broadcasts, and makes the window's brightness follow system
 * brightness changes. It also builds chapter-list results that go out through post. The screen-on
 * methods share one lazily created Handler and the lastActiveTime stamp. keepScreenOn is the only
 * method that creates the Handler, so it must run before cancelKeepScreenOn or
 * refreshKeepScreenOn. The receiver and observer are kept in fields so that the matching
 * unregister methods can remove them. release drops those references without unregistering
 * anything, so the unregister calls have to come first.
 */
package com.dallalin.bookreader.core.reader.controller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.manager.BookIndexSync;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.index.manager.IndexLoader;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.model.ChapterListResult;
import com.dallalin.bookreader.core.reader.model.PageLoadState;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.page.PageStatusListener;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.dallalin.bookreader.core.reader.utils.LinkUtils;
import com.dallalin.bookreader.core.reader.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书阅读管理器(Activity生命周期)
 */
public class BookReaderController extends BaseManager {

    /**
     * Reader-screen helpers for one activity: screen wake timing, battery and time broadcasts,
     * brightness observation, and background loading of chapter lists. Results reach the caller as
     * events through post, not as return values.
     */
    private static final String TAG = "BookReaderController";

    private static final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private static final Uri BRIGHTNESS_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private static final Uri AUTO_BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");
    private BroadcastReceiver batteryReceiver;
    private ContentObserver brightObserver;
    private Handler handler;
    /**
     * Stamp of the last time keepScreenOn ran or refreshKeepScreenOn acted. refreshKeepScreenOn
     * uses it to act at most once per minute.
     */
    private long lastActiveTime;
    /**
     * Set to true only after all three brightness URIs are registered. It stops
     * registerBrightnessObserver from building a second observer and tells
     * unregisterBrightnessObserver whether there is anything to remove.
     */
    private boolean observerRegistered = false;

    /**
     * 设置屏幕常亮
     */
    public void keepScreenOn(BookReaderActivity activity) {
        // This is the only place the Handler is created. cancelKeepScreenOn and
        // refreshKeepScreenOn use it without a null check, so this method has to have run first.
        if (handler == null) {
            handler = new Handler();
        }
        // The sign of time picks the branch. A negative value keeps the flag with no timeout, and
        // zero clears the flag. A positive value keeps the flag and posts a clear after that many
        // milliseconds. Every branch drops pending callbacks, so a timer from an earlier call
        // cannot clear the flag too soon.
        int time = ReaderSettings.getInstance().getScreenOnType().time;
        if (time < 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacksAndMessages(null);
        } else if (time > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> clearKeepScreenFlag(activity), time);
        } else {
            handler.removeCallbacksAndMessages(null);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Recorded in all three branches, so the next refreshKeepScreenOn waits at least one
        // minute counted from this call.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * 清除屏幕常亮延时
     */
    private static void clearKeepScreenFlag(BookReaderActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 取消屏幕常亮设置
     */
    public void cancelKeepScreenOn(BookReaderActivity activity) {
        // Relies on the Handler that keepScreenOn created. Removing the callbacks first keeps a
        // pending timer from doing more work after the flag is cleared here.
        handler.removeCallbacksAndMessages(null);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 距上次设置超过一分钟时刷新屏幕常亮设置
     */
    public void refreshKeepScreenOn(BookReaderActivity activity) {
        long curTime = System.currentTimeMillis();
        // Throttles frequent calls. If keepScreenOn ran at 0 s, a refresh at 30 s does nothing. A
        // refresh at 70 s re-adds the flag and restarts the full countdown of time milliseconds.
        if ((curTime - lastActiveTime) > DateUtils.MINUTE_IN_MILLIS) {
            int time = ReaderSettings.getInstance().getScreenOnType().time;
            // Only the timed setting needs a new countdown. A negative time already keeps the flag
            // with no timer, and zero already cleared it.
            if (time > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> clearKeepScreenFlagDelayed(activity), time);
            }
            // Updated even when time is not positive, so the one-minute check restarts either way.
            lastActiveTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除屏幕常亮延时
     */
    private static void clearKeepScreenFlagDelayed(BookReaderActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 注册电池和时间广播接收者
     */
    public void registerBatteryAndTimeReceiver(final BookReaderActivity activity, final PageStatusListener listener) {
        // Brightness is applied here, so the reader's stored brightness mode takes effect when the
        // receivers are registered.
        applyScreenBrightness(activity);
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering usually delivers
                // the current battery state at once. ACTION_TIME_TICK arrives once a minute.
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // The raw EXTRA_LEVEL value is passed on unchanged. If the extra is missing,
                    // the listener receives 0.
                    int battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    listener.onBatteryChanged(battery);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    listener.onTimeChanged();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        activity.registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * 设置屏幕亮度
     */
    private void applyScreenBrightness(BookReaderActivity activity) {
        if (ReaderSettings.getInstance().isBrightnessAuto()) {
            ScreenUtils.setAutoBrightness(activity);
        } else {
            ScreenUtils.setBrightness(activity, ReaderSettings.getInstance().getBrightness());
        }
    }

    /**
     * 取消电池广播接收者
     */
    public void unregisterBatteryAndTimeReceiver(BookReaderActivity activity) {
        if (batteryReceiver != null) {
            activity.unregisterReceiver(batteryReceiver);
            // Nulling the field makes a second unregister call do nothing, instead of
            // unregistering a receiver that was already removed.
            batteryReceiver = null;
        }
    }

    /**
     * 注册亮度观察者
     */
    public void registerBrightnessObserver(final BookReaderActivity activity) {
        // While one is registered it is kept, so that unregisterBrightnessObserver still reaches it.
        if (observerRegistered) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this method has to be called on a
        // thread that has one. onChange then runs on that thread.
        brightObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // The one-argument form passes a null uri. A null uri matches none of the three
                // URI checks below, so it leads to no action.
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Nothing is done for changes this observer caused itself, or while the reader is
                // set to manual brightness. In manual mode the reader keeps its own level.
                if (selfChange || !ReaderSettings.getInstance().isBrightnessAuto()) {
                    return;
                }
                if (BRIGHTNESS_MODE_URI.equals(uri)) {
                    // 亮度模式改变时不做处理
                } else if (BRIGHTNESS_URI.equals(uri) && !ScreenUtils.isAutoBrightness(activity)) {
                    // The system brightness changed while the system is in manual mode. The new
                    // system level is copied onto the reader window so that the reader follows it.
                    ScreenUtils.setBrightness(activity, ScreenUtils.getScreenBrightness(activity));
                } else if (AUTO_BRIGHTNESS_ADJ_URI.equals(uri) && ScreenUtils.isAutoBrightness(activity)) {
                    // The auto-brightness adjustment changed while the system is in auto mode.
                    // Auto brightness is applied again to pick up the new adjustment.
                    ScreenUtils.setAutoBrightness(activity);
                }
            }
        };
        try {
            ContentResolver mResolver = activity.getContentResolver();
            mResolver.unregisterContentObserver(brightObserver);
            mResolver.registerContentObserver(BRIGHTNESS_MODE_URI, false, brightObserver);
            mResolver.registerContentObserver(BRIGHTNESS_URI, false, brightObserver);
            mResolver.registerContentObserver(AUTO_BRIGHTNESS_ADJ_URI, false, brightObserver);
            // Only reached when all three registrations succeed. If any of them throws, the flag
            // stays false and a later call tries again with a new observer.
            observerRegistered = true;
        } catch (Throwable throwable) {
            KLog.e(TAG, "register mBrightObserver error! " + throwable);
        }

    }

    /**
     * 取消亮度观察者
     */
    public void unregisterBrightnessObserver(BookReaderActivity activity) {
        try {
            // Unregisters only an observer that was fully registered, then resets the flag so
            // registerBrightnessObserver can run again.
            if (brightObserver != null && observerRegistered) {
                activity.getContentResolver().unregisterContentObserver(brightObserver);
                observerRegistered = false;
            }
        } catch (Throwable throwable) {
            KLog.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }

    public void release() {
        // No receiver or observer is unregistered here. After this runs, the unregister methods
        // can no longer reach them, and the Handler has to be created again by keepScreenOn.
        batteryReceiver = null;
        brightObserver = null;
        handler = null;
        observerRegistered = false;
    }

    /**
     * 加载章节数据
     */
    public void loadPageData(final ReaderPage readerPage) {
        // The load is handed to execute. The result is never returned; it is delivered later as
        // the PageLoadState passed to post.
        execute(() -> prepareLoadPage(readerPage));
    }

    /**
     * 准备加载页面
     */
    private void prepareLoadPage(ReaderPage readerPage) {
        PageLoadState loadState = new PageLoadState();
        // For a collected book, the state is seeded with the cached chapters and reading record.
        // This lets a failed network fetch still produce a usable result.
        if (readerPage.isCollected) {
            // 从缓存中获取阅读状态
            loadState.chapters = ReaderSettings.getInstance().getReadStatus().getChapters(readerPage.id);
            loadState.readRecord = ReaderSettings.getInstance().getReadTheme().getRecord(readerPage.id);
            loadState.allCached = allChaptersCached(loadState.chapters);
        }
        // On success, fetchPageChapters overwrites the seeded chapters. On a ServerException it
        // keeps them.
        fetchPageChapters(readerPage, loadState);
    }

    /**
     * 获取章节数据
     */
    private void fetchPageChapters(ReaderPage readerPage, PageLoadState loadState) {
        try {
            IndexLoader indexLoader = IndexLoader.getInstance();
            ApiChannel apiChannel = readerPage.getChannel();
            // If this or the next call throws a ServerException, loadState keeps whatever
            // prepareLoadPage put in it. The book refresh below is then skipped.
            BookChapters bookChapters = indexLoader.getBookToc(readerPage.getApiParam(), apiChannel, readerPage.sourceId);
            // 获取章节缓存数据
            loadState.chapters = indexLoader.toReaderChapters(bookChapters, readerPage.id, bookChapters._id, readerPage.isCollected);
            loadState.allCached = allChaptersCached(loadState.chapters);
            // 缓存书籍源
            BookIndexSync.getInstance().refreshBook(false, readerPage.id, readerPage.apiChannel, readerPage.title, readerPage.author);
        } catch (ServerException se) {
            // Only ServerException is caught. Any other exception leaves this method before post,
            // so no state is delivered.
            KLog.e(se);
        }
        // 如果之前缓存过数据,就不返回错误了
        if (null != loadState.chapters && !loadState.chapters.isEmpty()) {
            // Any non-empty chapter list, fetched or cached, counts as success. With no chapters,
            // code keeps the value that PageLoadState starts with.
            loadState.code = 0;
        }
        post(loadState);
    }

    /**
     * 是否所有章节都已缓存
     */
    private boolean allChaptersCached(List<ChapterRecord> chapters) {
        // A null or empty list never counts as fully cached. The caller therefore treats a book
        // with no chapters as not cached.
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        // Stops at the first uncached record. For three chapters where the second is uncached, the
        // check returns false at index 1 and never looks at the third.
        for (int i = 0; i < chapters.size(); i++) {
            ChapterRecord record = chapters.get(i);
            if (!record.isCached()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加载章节列表
     */
    public void loadChapterList(final ReaderPage readerPage, final BookApiEntity apiEntity) {
        execute(() -> updateChapterList(apiEntity, readerPage));
    }

    /**
     * 更新章节列表
     */
    private void updateChapterList(BookApiEntity apiEntity, ReaderPage readerPage) {
        ChapterListResult result = new ChapterListResult();
        try {
            ApiChannel channel = apiEntity.getChannel();
            String apiParam = apiEntity.apiParam;
            // With no channel or parameter, a fresh result is posted at once. Its fields keep the
            // defaults of ChapterListResult.
            if (channel == null || TextUtils.isEmpty(apiParam)) {
                post(result);
                return;
            }
            BookDetail bookDetail = IndexLoader.getInstance().requestBookInfo(apiParam, channel);
            BookChapters chapters = IndexLoader.getInstance().getBookToc(apiParam, channel, null);
            List<ChapterRecord> dataList = new ArrayList<>();
            for (BookChapters.ChapterItem item : chapters.chapters) {
                // Builds one record per table-of-contents item, in the fetched order. Each chapter
                // id is derived from the item's link, and every record belongs to readerPage.id
                // and the fetched table's _id.
                ChapterRecord record = new ChapterRecord(LinkUtils.toChapterId(item.link),
                        readerPage.id, chapters._id, item.title, item.link, null, false, 0, 0);
                dataList.add(record);
            }
            boolean cached = allChaptersCached(dataList);
            // Only collected books persist the new chapter list and update their stored book.
            // Other books just receive the result.
            if (readerPage.isCollected) {
                // 保存到缓存
                ReaderSettings.getInstance().getReadStatus().saveChapters(readerPage.id, dataList);
                CollectedBook collectionBook = CollectedBookManager.getInstance().findBook(readerPage.id);
                if (collectionBook != null) {
                    collectionBook.updated = bookDetail.updated;
                    collectionBook.lastChapter = bookDetail.lastChapter;
                    collectionBook.isUpdate = false;
                    // 更换书源
                    if (collectionBook.apiChannel == channel.getId()) {
                        collectionBook.changedApiChannel = -1;
                        collectionBook.changedApiParam = "";
                    } else {
                        // A channel that differs from the book's own is recorded as the changed
                        // source. For example, a book stored with channel 3 and loaded through
                        // channel 5 gets changedApiChannel 5 and the new apiParam. Loading through
                        // channel 3 again resets the fields to -1 and an empty string.
                        collectionBook.changedApiChannel = channel.getId();
                        collectionBook.changedApiParam = apiParam;
                    }
                    // Saved only after the update time, last chapter and changed-source fields
                    // have all been set.
                    CollectedBookManager.getInstance().saveBook(2, collectionBook);
                    // 先清掉旧书的缓存
                    ReaderSettings.getInstance().getReadTheme().remove(readerPage.id);
                    ReaderSettings.getInstance().getReadConfig().remove(readerPage.id);
                }
            }
            // These fields are filled only when both network calls succeed. On a ServerException
            // the posted result carries the exception's code and message instead.
            result.code = 0;
            result.apiEntity = apiEntity;
            result.chapters = dataList;
            result.allCached = cached;
            result.updated = bookDetail.updated;
            result.lastChapter = bookDetail.lastChapter;
            result.isUpdate = false;
            result.apiChannel = channel;
            result.apiParam = apiParam;
        } catch (ServerException e) {
            // The server's own code and message are passed on unchanged, so the receiver can tell
            // this failure apart from a success, which has code 0.
            result.code = e.getCode();
            result.message = e.getMessage();
        }
        post(result);
    }

}
