/*
 * Manages the user's bookshelf. It offers direct store reads and writes, most of which post a
 * BookshelfChangeEvent, plus two background flows. refreshAll seeds default books on first run,
 * reads the shelf and optionally queues one sync task per book; each task posts a TextEvent, while
 * the BookResultEvent is posted without waiting for them. checkBooksUpdate keeps only serial
 * books, counts them per API channel, sizes a CountDownLatch to match, queues one check per
 * counted book and waits up to 20 seconds before posting the update notices. The per-book checks
 * add to one shared notice list and write results back to the store themselves.
 */
package com.dallalin.bookreader.core.index.manager;

import android.text.TextUtils;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.api.BookSourceList;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.data.BookshelfDataManager;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.dallalin.bookreader.core.index.data.kv.BookshelfPreference;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.domian.BookUpdateNotice;
import com.dallalin.bookreader.core.index.event.BookResultEvent;
import com.dallalin.bookreader.core.index.event.BookshelfChangeEvent;
import com.dallalin.bookreader.core.index.event.SearchHistoryEvent;
import com.dallalin.bookreader.core.index.event.SearchResultEvent;
import com.dallalin.bookreader.core.index.event.TextEvent;
import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.common.util.RandomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Core engine managing the user's collected/bookshelf books.
 */
public class CollectedBookManager extends BaseManager {

    /**
     * Eagerly created singleton, reached only through getInstance.
     */
    private static CollectedBookManager instance = new CollectedBookManager();
    private BookshelfDataManager bookshelfData;

    private CollectedBookManager() {
        bookshelfData = create(BookshelfDataManager.class);
    }

    public static CollectedBookManager getInstance() {
        return instance;
    }

    /** Set bookshelf display mode. */
    public void setDisplayMode(BookshelfDisplayMode mode) {
        // Stored as the enum's int value; getDisplayMode maps it back through fromValue.
        bookshelfData.setInt(BookshelfPreference.DISPLAY_MODE, mode.value);
    }

    /** Get current bookshelf display mode. */
    public BookshelfDisplayMode getDisplayMode() {
        return BookshelfDisplayMode.fromValue(bookshelfData.getInt(BookshelfPreference.DISPLAY_MODE));
    }

    /** Get all books in bookshelf. */
    public List<CollectedBook> getAllBooks() {
        return bookshelfData.getBookshelfStore().queryAll();
    }

    /** Find a book in bookshelf by ID. */
    public CollectedBook findBook(String bookId) {
        return bookshelfData.getBookshelfStore().query(bookId);
    }

    /** Remove a book from bookshelf and clean up related data. */
    public void deleteBook(int eventType, CollectedBook book) {
        // The event is built before deletion but posted only after the store row and the reader
        // settings are cleaned up.
        BookshelfChangeEvent event = new BookshelfChangeEvent(eventType, book.id);
        bookshelfData.getBookshelfStore().delete(book);

        ReaderSettings settings = ReaderSettings.getInstance();
        // The reader's per-book theme, config and status entries are removed by book id, so no
        // per-book reader state outlives the shelf entry.
        settings.getReadTheme().remove(book.id);
        settings.getReadConfig().remove(book.id);
        settings.getReadStatus().remove(book.id);

        post(event);
    }

    /** Add/update a book in bookshelf. */
    public void saveBook(int eventType, CollectedBook book) {
        BookshelfChangeEvent event = new BookshelfChangeEvent(eventType, book.id);
        bookshelfData.getBookshelfStore().createOrUpdate(book);
        post(event);
    }

    /** Update a book's stored status fields and post a change event. */
    public void updateBook(int eventType, String bookId, boolean isUpdate, String readDate) {
        BookshelfChangeEvent event = new BookshelfChangeEvent(eventType, bookId);
        bookshelfData.getBookshelfStore().updateUpdateFlagAndReadDate(bookId, isUpdate, readDate);
        post(event);
    }

    /** Update the book's chosen source and its id. */
    public int updateSource(String bookId, String source, String sourceId) {
        // Returns the store's result as is; unlike saveBook, no event is posted.
        return bookshelfData.getBookshelfStore().updateSource(bookId, source, sourceId);
    }

    /** Update a book's shelf order (sequence). */
    public int updateSequence(String bookId, long sequence) {
        return bookshelfData.getBookshelfStore().updateSequence(bookId, sequence);
    }

    /**
     * Load bookshelf books; optionally refresh from network.
     */
    public void refreshAll(boolean shouldRefresh) {
        execute(() -> loadBooks(shouldRefresh));
    }

    private void loadBooks(boolean shouldRefresh) {
        // Seeding runs before the query so first-run default books appear in this same result.
        injectInitialData();
        BookResultEvent event = new BookResultEvent();
        event.books = bookshelfData.getBookshelfStore().queryAll();
        // Sync tasks are queued with execute and not awaited, so the BookResultEvent below carries
        // the stored values; fresh chapter data arrives later as one TextEvent per book.
        if (shouldRefresh && event.books != null && !event.books.isEmpty()) {
            refreshBookList(event.books);
        }
        post(event);
    }

    private void refreshBookList(List<CollectedBook> books) {
        for (CollectedBook book : books) {
            refreshBook(book);
        }
    }

    private void refreshBook(CollectedBook book) {
        execute(() -> syncBook(book));
    }

    private void syncBook(CollectedBook book) {
        try {
            TextEvent textEvent = new TextEvent(book.id);
            // The effective channel and id decide which API is asked for the book's details.
            ApiChannel channel = book.getEffectiveApiChannel();
            String effectiveId = book.getEffectiveId();
            BookDetail detail = IndexLoader.getInstance().requestBookInfo(effectiveId, channel);

            if (detail != null) {
                // For ZHUISHU books with a chosen source, the chapter data comes from that
                // source's entry; if the source is not found, the fields stay unchanged but are
                // still written back below. In every other case they come from the detail.
                if (channel == ApiChannel.ZHUISHU && !book.isSourceEmpty()) {
                    BookSourceList sources = IndexLoader.getInstance().requestSources(book.id);
                    BookSourceList.BookSource source = findSource(sources, book.source);
                    if (source != null) {
                        book.isSerial = detail.isSerial;
                        // checkUpdate runs while lastChapter still holds the stored value; moving
                        // it after the assignment would change what it compares.
                        book.checkUpdate(source.lastChapter);
                        book.updated = source.updated;
                        book.lastChapter = source.lastChapter;
                    }
                } else {
                    book.isSerial = detail.isSerial;
                    book.checkUpdate(detail.lastChapter);
                    book.updated = detail.updated;
                    book.lastChapter = detail.lastChapter;
                }

                bookshelfData.getBookshelfStore().updateChapter(
                    book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                // The index sync gets the title and author from the fetched detail, not from the
                // stored book.
                BookIndexSync.getInstance().refreshBook(false, book.id,
                    book.getApiChannel(), detail.title, detail.author);
            }

            // The TextEvent is posted even when detail is null, carrying the book's unchanged
            // values; on ServerException nothing is posted.
            textEvent.isUpdate = book.isUpdate;
            textEvent.updated = book.updated;
            textEvent.lastChapter = book.lastChapter;
            textEvent.isSerial = book.isSerial;
            post(textEvent);
        } catch (ServerException e) {
            KLog.e(e);
        }
    }

    private BookSourceList.BookSource findSource(BookSourceList sources, String sourceName) {
        if (sources == null || sources.isEmpty()) {
            return null;
        }
        for (BookSourceList.BookSource item : sources) {
            // Matching is exact and case-sensitive, and the first match wins.
            if (sourceName.equals(item.source)) {
                return item;
            }
        }
        return null;
    }

    private void injectInitialData() {
        // Seeding is a one-time step guarded by INIT_INJECT_DATA; a shelf that already has books
        // just sets the flag and never gets defaults.
        if (!bookshelfData.getBoolean(BookshelfPreference.INIT_INJECT_DATA)) {
            List<CollectedBook> list = bookshelfData.getBookshelfStore().queryAll();
            if (list != null && !list.isEmpty()) {
                bookshelfData.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                return;
            }

            SearchHistoryEvent event = new SearchHistoryEvent();
            List<CollectedBook> collectedBooks = new ArrayList<>();
            List<DownloadBook> downloadBooks = new ArrayList<>();

            List<RankingDetail.RankingBookItem> maleRanking =
                RankingManager.getInstance().getRankingItems(RankingHomeItem.RANK_TYPE_MALE);
            if (maleRanking != null && !maleRanking.isEmpty()) {
                addDefaultBooks(maleRanking, collectedBooks, downloadBooks);
            }

            List<RankingDetail.RankingBookItem> pressRanking =
                RankingManager.getInstance().getRankingItems(RankingHomeItem.RANK_TYPE_EPUB);
            if (pressRanking != null && !pressRanking.isEmpty()) {
                addDefaultBooks(pressRanking, collectedBooks, downloadBooks);
            }

            // The flag is set only when both lists got entries; otherwise the next load tries
            // seeding again.
            if (!collectedBooks.isEmpty() && !downloadBooks.isEmpty()) {
                bookshelfData.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                event.books = collectedBooks;
                event.downloads = downloadBooks;
                post(event);
            }
        }
    }

    private void addDefaultBooks(List<RankingDetail.RankingBookItem> items,
                                 List<CollectedBook> collectedBooks,
                                 List<DownloadBook> downloadBooks) {
        // Picks come only from the top of the ranking: with 25 items maxCount is 10 and RandomUtil
        // is asked for 3 indexes in 0..9; with 4 items the range is 0..3.
        int maxCount = items.size() > 10 ? 10 : items.size();
        int[] indices = RandomUtil.randomIndexes(0, maxCount - 1, 3);
        if (indices != null) {
            // Sorting makes the chosen books follow ranking order.
            Arrays.sort(indices);
            for (int idx : indices) {
                RankingDetail.RankingBookItem item = items.get(idx);
                CollectedBook book = new CollectedBook(item, System.currentTimeMillis());
                // A book is reported only if the store's save returns true; the download record is
                // saved and reported on its own, whatever that result was.
                if (bookshelfData.getBookshelfStore().save(book)) {
                    collectedBooks.add(book);
                }
                DownloadBook download = new DownloadBook(item.id, item.title);
                if (ReadingRecordManager.getInstance().getDownloadDao().save(download)) {
                    downloadBooks.add(download);
                }
            }
        }
    }

    /** Check all collected books for update notices. */
    public void checkBooksUpdate() {
        execute(() -> runUpdateCheck());
    }

    private void runUpdateCheck() {
        KLog.d("checkBooksUpdate");
        // Goes through getInstance, which returns this same singleton.
        List<CollectedBook> books = CollectedBookManager.getInstance().getAllBooks();
        if (books == null || books.isEmpty()) {
            return;
        }

        try {
            // A copy-on-write list because several queued tasks add notices at the same time.
            CopyOnWriteArrayList<BookUpdateNotice> notices = new CopyOnWriteArrayList<>();
            int zhuishuCount = 0;
            int jiastonCount = 0;

            // Non-serial books are removed; the rest are counted per channel, and books on any
            // other channel stay in the list but are neither counted nor checked.
            for (Iterator<CollectedBook> it = books.iterator(); it.hasNext(); ) {
                CollectedBook book = it.next();
                if (!book.isSerial) {
                    it.remove();
                } else {
                    ApiChannel channel = book.getEffectiveApiChannel();
                    if (channel == ApiChannel.ZHUISHU) {
                        zhuishuCount++;
                    } else if (channel == ApiChannel.JIASTON) {
                        jiastonCount++;
                    }
                }
            }

            if (books.isEmpty()) {
                return;
            }

            // The latch count equals the number of tasks queued below, one per ZHUISHU and one per
            // JIASTON book, and each task counts down once. For example, 3 ZHUISHU and 2 JIASTON
            // books give a count of 5.
            CountDownLatch latch = new CountDownLatch(zhuishuCount + jiastonCount);
            if (zhuishuCount > 0) {
                checkZhuishuBooks(latch, books, notices);
            }
            if (jiastonCount > 0) {
                checkJiastonBooks(latch, books, notices);
            }
            // Waits until every task counts down or 20 seconds pass; the result of await is not
            // checked, so the posted notices can be partial.
            latch.await(20, TimeUnit.SECONDS);
            SearchResultEvent event = new SearchResultEvent();
            event.notices = notices;
            post(event);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void checkZhuishuBooks(CountDownLatch latch,
                                   List<CollectedBook> books,
                                   List<BookUpdateNotice> out) {
        KLog.d("checkBooksUpdateZhuishu");
        for (CollectedBook book : books) {
            if (book.getEffectiveApiChannel() == ApiChannel.ZHUISHU) {
                // With a chosen source, update data comes from the source list; without one it
                // comes from the book detail.
                if (!book.isSourceEmpty()) {
                    execute(() -> checkZhuishuBookNoDefault(book, out, latch));
                } else {
                    execute(() -> checkZhuishuBookDefault(book, out, latch));
                }
            }
        }
    }

    private void checkZhuishuBookNoDefault(CollectedBook book,
                                           List notices,
                                           CountDownLatch latch) {
        KLog.d("checkBooksUpdateZhuishu no default : " + book.title);
        try {
            BookSourceList sources = IndexLoader.getInstance().requestSources(book.id);
            BookSourceList.BookSource source = findSource(sources, book.source);
            // Both lastChapter and updated must be non-empty; otherwise the book is skipped but
            // still counts down.
            if (source != null && !TextUtils.isEmpty(source.lastChapter) && !TextUtils.isEmpty(source.updated)) {
                book.checkUpdate(source.lastChapter);
                book.updated = source.updated;
                book.lastChapter = source.lastChapter;
                // updateUpdateStatus does not take isSerial, unlike updateChapter in the other two
                // checks.
                bookshelfData.getBookshelfStore().updateUpdateStatus(
                    book.id, book.isUpdate, book.updated, book.lastChapter);
                if (book.isUpdate) {
                    notices.add(new BookUpdateNotice(book.id, book.title, book.lastChapter, book.sequence));
                }
            }
        } catch (ServerException e) {
            KLog.e(e);
        }
        // Counting down after the try/catch means a ServerException still releases its share of
        // the latch.
        latch.countDown();
    }

    private void checkZhuishuBookDefault(CollectedBook book,
                                         List notices,
                                         CountDownLatch latch) {
        KLog.d("checkBooksUpdateZhuishu default : " + book.title);
        try {
            BookDetail detail = IndexLoader.getInstance().requestBookInfo(
                book.getEffectiveId(), book.getEffectiveApiChannel());
            // Same guard as the sourced path, applied to the detail's chapter and update fields.
            if (detail != null && !TextUtils.isEmpty(detail.lastChapter) && !TextUtils.isEmpty(detail.updated)) {
                book.checkUpdate(detail.lastChapter);
                book.updated = detail.updated;
                book.lastChapter = detail.lastChapter;
                bookshelfData.getBookshelfStore().updateChapter(
                    book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                if (book.isUpdate) {
                    notices.add(new BookUpdateNotice(book.id, book.title, book.lastChapter, book.sequence));
                }
            }
        } catch (ServerException e) {
            KLog.e(e);
        }
        latch.countDown();
    }

    private void checkJiastonBooks(CountDownLatch latch,
                                   List<CollectedBook> books,
                                   List<BookUpdateNotice> out) {
        KLog.d("checkBooksUpdateJiaston");
        for (CollectedBook book : books) {
            if (book.getEffectiveApiChannel() == ApiChannel.JIASTON) {
                execute(() -> checkJiastonBook(book, out, latch));
            }
        }
    }

    /**
     * Same steps as the ZHUISHU default check, but queued only for JIASTON books.
     */
    private void checkJiastonBook(CollectedBook book, List notices, CountDownLatch latch) {
        KLog.d("checkBooksUpdateJiaston : " + book.title);
        try {
            BookDetail detail = IndexLoader.getInstance().requestBookInfo(
                book.getEffectiveId(), book.getEffectiveApiChannel());
            if (detail != null && !TextUtils.isEmpty(detail.lastChapter) && !TextUtils.isEmpty(detail.updated)) {
                book.checkUpdate(detail.lastChapter);
                book.updated = detail.updated;
                book.lastChapter = detail.lastChapter;
                bookshelfData.getBookshelfStore().updateChapter(
                    book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                if (book.isUpdate) {
                    notices.add(new BookUpdateNotice(book.id, book.title, book.lastChapter, book.sequence));
                }
            }
        } catch (ServerException e) {
            KLog.e(e);
        }
        latch.countDown();
    }
}
