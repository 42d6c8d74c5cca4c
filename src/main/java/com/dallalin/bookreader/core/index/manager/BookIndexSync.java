/*
 * Tracks, for each book, which other API channels have a matching book and when each channel was
 * last checked. refreshBook hands off to refreshIfStale, which decides whether to search. The
 * search runs in the background through execute: it looks the book up by exact title and author,
 * fetches details through IndexLoader.requestBookInfo, then calls saveBook. saveBook inserts or
 * updates the per-channel BookApiEntity and then writes that channel's timestamp into the book's
 * BookTimestamp row. A lookup with no match still writes a timestamp of -1, so a finished search
 * is told apart from one never run.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.api.FuzzySearchResult;
import com.dallalin.bookreader.core.index.api.detail.SearchResults;
import com.dallalin.bookreader.core.index.data.BookApiDataManager;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.data.entity.BookTimestamp;
import com.dallalin.bookreader.core.index.data.entity.BookTimestampDao;
import com.dallalin.bookreader.core.index.data.entity.BookUpdateDao;

import java.util.List;

public class BookIndexSync extends BaseManager {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static BookIndexSync instance = new BookIndexSync();

    /**
     * Supplies both DAOs used here: the per-channel book DAO and the timestamp DAO.
     */
    private BookApiDataManager dataStore;

    private BookIndexSync() {
        dataStore = create(BookApiDataManager.class);
    }

    public static BookIndexSync getInstance() {
        return instance;
    }

    public List<BookApiEntity> findBooks(String bookId) {
        return dataStore.getBookApi().findAllByBookId(bookId);
    }

    public BookTimestamp findRecord(String bookId) {
        return dataStore.getTimestampApi().findByBookId(bookId);
    }

    /**
     * Upserts by bookId plus channel: an existing row donates its id so update overwrites it
     * instead of adding a duplicate. A null entity records -1 for the channel. Being synchronized
     * keeps one call's find-then-save and timestamp write from interleaving with another's.
     */
    public synchronized void saveBook(BookApiEntity entity, String bookId, ApiChannel channel) {
        if (entity != null) {
            BookUpdateDao dao = dataStore.getBookApi();
            BookApiEntity apiEntity = dao.findByBookId(entity.bookId, entity.apiChannel);
            if (apiEntity == null) {
                dao.save(entity);
            } else {
                entity.id = apiEntity.id;
                dao.update(entity);
            }
            updateChannelTime(bookId, channel, System.currentTimeMillis());
        } else {
            updateChannelTime(bookId, channel, -1);
        }
    }

    /**
     * Only ZHUISHU and JIASTON have timestamp columns; any other channel is ignored, so nothing is
     * recorded for it.
     */
    private void updateChannelTime(String bookId, ApiChannel channel, long timestamp) {
        if (channel == ApiChannel.ZHUISHU) {
            updateZhuishuTime(bookId, timestamp);
        } else if (channel == ApiChannel.JIASTON) {
            updateJiastonTime(bookId, timestamp);
        }
    }

    /**
     * Creates the timestamp row on first use with only the Jiaston field set; later calls update
     * just that column by row id. It returns true when the insert succeeds or at least one row
     * changes.
     */
    private boolean updateJiastonTime(String bookId, long timestamp) {
        BookTimestampDao dao = dataStore.getTimestampApi();
        BookTimestamp record = dao.findByBookId(bookId);
        if (record == null) {
            record = new BookTimestamp(bookId);
            record.jstTimestamp = timestamp;
            return dao.save(record);
        } else {
            return dao.updateJstTimestamp(record.id, timestamp) > 0;
        }
    }

    /**
     * Mirrors updateJiastonTime but writes the Zhuishu column, so the two channels' timestamps
     * never overwrite each other.
     */
    private boolean updateZhuishuTime(String bookId, long timestamp) {
        BookTimestampDao dao = dataStore.getTimestampApi();
        BookTimestamp record = dao.findByBookId(bookId);
        if (record == null) {
            record = new BookTimestamp(bookId);
            record.zssqTimestamp = timestamp;
            return dao.save(record);
        } else {
            return dao.updateZsTimestamp(record.id, timestamp) > 0;
        }
    }

    /**
     * The record is read here, before any search is queued, so the staleness check sees the stored
     * state as of this call.
     */
    public void refreshBook(boolean isRefresh, String bookId, ApiChannel channel, String title, String author) {
        BookTimestamp record = BookIndexSync.getInstance().findRecord(bookId);
        // Books opened from another channel are looked up on the Jiaston channel
        if (channel != ApiChannel.JIASTON) {
            refreshIfStale(isRefresh, record, bookId, title, author);
        }
    }

    /**
     * Does nothing while the Jiaston search preference is off. Otherwise it searches when forced,
     * when no record exists, or when the Jiaston timestamp is 0. A stored -1 (searched, not found)
     * is non-zero, so it is not retried unless isRefresh is true.
     */
    private void refreshIfStale(boolean isRefresh, BookTimestamp rec, String bookId, String title, String author) {
        if (!AdPrefKeys.isJiastonSearchEnabled()) {
            return;
        }
        if (isRefresh || rec == null || rec.jstTimestamp == 0) {
            execute(() -> searchJiastonBook(title, author, bookId));
        }
    }

    /**
     * Only page 1 of the results is checked, and a match needs both name and author to be equal. A
     * ServerException is only logged and no timestamp is written, so the next refresh still sees
     * the book as unsearched.
     */
    private void searchJiastonBook(String title, String author, String bookId) {
        try {
            SearchResults results = HttpUtil.doGet(new SearchResults.SearchRequest(title, 1));
            SearchResults.SearchResultItem result = null;
            for (SearchResults.SearchResultItem item : results) {
                if (item.Name.equals(title) && item.Author.equals(author)) {
                    result = item;
                    KLog.d("jiaston", "book id = " + result.Id);
                    KLog.d("jiaston", "book name = " + result.Name);
                    break;
                }
            }
            if (result != null) {
                BookDetail book = IndexLoader.getInstance().requestBookInfo(result.Id, ApiChannel.JIASTON);
                saveBook(new BookApiEntity(bookId, ApiChannel.JIASTON, result.Id, book.updated, book.lastChapter), bookId, ApiChannel.JIASTON);
            } else {
                saveBook(null, bookId, ApiChannel.JIASTON);
            }
        } catch (ServerException e) {
            KLog.e(e);
        }
    }

    /**
     * Same staleness rule as refreshIfStale but keyed on the Zhuishu timestamp, and it has no
     * preference gate.
     */
    private void refreshZhuishuIfStale(boolean isRefresh, BookTimestamp rec, String bookId, String title, String author) {
        if (!isRefresh && rec != null && rec.zssqTimestamp != 0) {
            return;
        }
        execute(() -> searchZhuishuBook(title, author, bookId));
    }

    /**
     * A response with a null books list counts as no match, so -1 is stored for the Zhuishu
     * channel.
     */
    private void searchZhuishuBook(String title, String author, String bookId) {
        try {
            FuzzySearchResult results = HttpUtil.doGet(new FuzzySearchResult.FuzzySearchRequest(title));
            FuzzySearchResult.FuzzyBook result = null;
            if (results.books != null) {
                for (FuzzySearchResult.FuzzyBook item : results.books) {
                    if (item.title.equals(title) && item.author.equals(author)) {
                        result = item;
                        KLog.d("jiaston", "book id = " + result._id);
                        KLog.d("jiaston", "book name = " + result.title);
                        break;
                    }
                }
            }
            if (result != null) {
                BookDetail book = IndexLoader.getInstance().requestBookInfo(result._id, ApiChannel.ZHUISHU);
                saveBook(new BookApiEntity(bookId, ApiChannel.ZHUISHU, result._id, book.updated, book.lastChapter), bookId, ApiChannel.ZHUISHU);
            } else {
                saveBook(null, bookId, ApiChannel.ZHUISHU);
            }
        } catch (ServerException e) {
            KLog.e(e);
        }
    }

}
