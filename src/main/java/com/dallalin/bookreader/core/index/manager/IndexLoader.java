/*
 * Fetches book details, recommendations, tables of contents, related books, tag lists and source
 * lists over HTTP, and turns the responses into domain lists for the UI. requestBookInfo turns
 * both channels' detail responses into one BookDetail and is also called by BookIndexSync. For a
 * Zhuishu book, getBookToc fetches a source's TOC directly when given a source id. Without one it
 * tries the mixed TOC first, then falls back to the preferred source. Loading book info also asks
 * BookIndexSync to look for the same book on Jiaston.
 */
package com.dallalin.bookreader.core.index.manager;

import android.text.TextUtils;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.AccurateSearchResult;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.api.BookListResult2;
import com.dallalin.bookreader.core.index.api.BookSourceList;
import com.dallalin.bookreader.core.index.api.MixTocResponse;
import com.dallalin.bookreader.core.index.api.RecommendList;
import com.dallalin.bookreader.core.index.api.detail.BookCatalog;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookApiItem;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceItem;
import com.dallalin.bookreader.core.index.event.BookInfoEvent;
import com.dallalin.bookreader.core.index.event.BookListEvent;
import com.dallalin.bookreader.core.index.event.BookRankEvent;
import com.dallalin.bookreader.core.index.event.CategoryEvent;
import com.dallalin.bookreader.core.index.event.ChannelEvent;
import com.dallalin.bookreader.core.index.event.RankingEvent;
import com.dallalin.bookreader.core.index.event.ShelfUpdateEvent;
import com.dallalin.bookreader.core.index.event.TocEvent;
import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Network loads for book pages. Public load methods queue work with execute and answer by posting
 * an event. code is 0 on success, otherwise it is the ServerException code with its message,
 * and the event is posted in both cases.
 */
public class IndexLoader extends BaseManager {

    /**
     * Eager singleton; the private constructor forces callers through getInstance.
     */
    private static IndexLoader instance = new IndexLoader();

    private IndexLoader() {
    }

    public static IndexLoader getInstance() {
        return instance;
    }

    /**************************************************************************
     * Book Information
     */
    public void refreshBook(String bookId) {
        execute(() -> loadBookInfo(bookId));
    }

    /**
     * The collected-book lookup runs first and may yield null for books not on the shelf.
     * BookIndexSync.refreshBook is passed ZHUISHU as the channel, which makes it consider a
     * Jiaston search. It only queues work, so the event is posted without waiting for that search.
     */
    private void loadBookInfo(String bookId) {
        BookInfoEvent event = new BookInfoEvent();
        try {
            CollectedBook info = CollectedBookManager.getInstance().findBook(bookId);
            BookDetail book = requestBookInfo(bookId, ApiChannel.ZHUISHU);
            event.book = book;
            event.collectedBook = info;
            event.code = 0;
            BookIndexSync.getInstance().refreshBook(false, book._id, ApiChannel.ZHUISHU, book.title, book.author);
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * Returns null for any channel other than ZHUISHU and JIASTON. The Jiaston detail response is
     * wrapped in a BookDetail so callers handle one type. HTTP failures come out as
     * ServerException.
     */
    public BookDetail requestBookInfo(String bookId, ApiChannel channel) throws ServerException {
        BookDetail book = null;
        if (channel == ApiChannel.ZHUISHU) {
            book = HttpUtil.doGet(new BookDetail.BookDetailRequest(bookId));
        } else if (channel == ApiChannel.JIASTON) {
            com.dallalin.bookreader.core.index.api.detail.BookInfo bookInfo =
                    HttpUtil.doGet(new com.dallalin.bookreader.core.index.api.detail.BookInfo.BookInfoRequest(bookId));
            book = new BookDetail(bookInfo);
        }
        return book;
    }

    /**************************************************************************
     * Book Recommendations
     */
    public void loadRecommendations(String bookId) {
        execute(() -> fetchRecommendations(bookId));
    }

    /**
     * The request is keyed by bookId, and the same id is used to drop the book itself from the
     * list.
     */
    private void fetchRecommendations(String bookId) {
        BookRankEvent event = new BookRankEvent();
        try {
            RecommendList results = HttpUtil.doGet(new RecommendList.RecommendRequest(bookId));
            List<BookInfo> books = toRecommendedBooks(bookId, results);
            event.books = books;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * Returns null when bookId is empty, channel is null, or the channel is neither ZHUISHU nor
     * JIASTON. For ZHUISHU, a non-empty sourceId skips the mixed TOC and reads that source
     * directly.
     */
    public BookChapters getBookToc(String bookId, ApiChannel channel, String sourceId) throws ServerException {
        if (!TextUtils.isEmpty(bookId) && channel != null) {
            if (channel == ApiChannel.ZHUISHU) {
                if (!TextUtils.isEmpty(sourceId)) {
                    return fetchTocWithFallback(sourceId);
                } else {
                    return fetchMixToc(bookId);
                }
            } else if (channel == ApiChannel.JIASTON) {
                BookCatalog catalog = fetchBookCatalog(bookId);
                return new BookChapters(catalog);
            }
        }
        return null;
    }

    public void loadBookToc(String bookId, ApiChannel channel, String apiParam, String sourceId, boolean isCollected) {
        execute(() -> fetchBookToc(apiParam, channel, sourceId, bookId, isCollected));
    }

    /**
     * The TOC is requested with apiParam, the channel-specific id, while the shelf lookup and
     * chapter records use the local bookId. The TOC's own _id is stored as the chapters' TOC id.
     */
    private void fetchBookToc(String apiParam, ApiChannel channel, String sourceId, String bookId, boolean isCollected) {
        TocEvent event = new TocEvent();
        try {
            BookChapters summary = getBookToc(apiParam, channel, sourceId);
            CollectedBook info = CollectedBookManager.getInstance().findBook(bookId);
            // Chapters become records only for books in the collection, and are saved only when
            // isCollected is true.
            if (info != null) {
                toReaderChapters(summary, bookId, summary._id, isCollected);
            }
            event.summary = summary;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    public void loadRelatedBooks(String bookId, String author) {
        loadRelatedBooksPage(bookId, author, 0);
    }

    /**
     * A limit of 0 or less means no cap on the number of books returned.
     */
    public void loadRelatedBooksPage(String bookId, String author, int limit) {
        execute(() -> fetchRelatedBooks(author, bookId, limit));
    }

    private void fetchRelatedBooks(String author, String bookId, int limit) {
        BookListEvent event = new BookListEvent();
        try {
            AccurateSearchResult results = HttpUtil.doGet(new AccurateSearchResult.AccurateSearchRequest(author));
            List<BookInfo> books = toRelatedBooks(bookId, results, limit);
            event.books = books;
            // total counts every search result, including the current book, so it can be one
            // larger than books.size().
            event.total = results.books.size();
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * Skips the current book unless bookId is null. index starts at 1 and rises per kept book, and
     * the loop stops when it equals limit. So limit 3 yields two books, and limit 1 never triggers
     * the stop.
     */
    private List<BookInfo> toRelatedBooks(String bookId, AccurateSearchResult data, int limit) {
        List<BookInfo> books = new ArrayList<>();
        int index = 1;
        for (int i = 0; i < data.books.size(); i++) {
            AccurateSearchResult.Book result = data.books.get(i);
            if (bookId == null || !result._id.equals(bookId)) {
                BookInfo book = new BookInfo();
                book._id = result._id;
                book.title = result.title;
                book.author = result.author;
                book.shortIntro = result.shortIntro;
                book.cover = result.cover;
                book.site = result.site;
                book.latelyFollower = result.latelyFollower;
                book.lastChapter = result.lastChapter;
                books.add(book);
                index++;
                if (limit > 0 && index == limit) {
                    break;
                }
            }
        }
        return books;
    }

    public void loadBookList(String tags, boolean flag, int start) {
        execute(() -> fetchBookList(tags, start, flag));
    }

    /**
     * Pages are requested 50 at a time from offset start. A page with fewer than 50 books is
     * marked lastPage; with exactly 50 another page is assumed. flag is passed through to hasMore
     * unchanged.
     */
    private void fetchBookList(String tags, int start, boolean flag) {
        ShelfUpdateEvent event = new ShelfUpdateEvent();
        try {
            BookListResult2 result = HttpUtil.doGet(new BookListResult2.BooksByTagsRequest(tags, start, 50));
            event.code = 0;
            event.hasMore = flag;
            event.books = result.books;
            event.lastPage = result.books.size() < 50;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * Keeps at most three books other than current. size starts at 1, so the third kept book makes
     * it 4 and ends the loop. If current is first in the list, items 2 to 4 are taken.
     */
    private List<BookInfo> toRecommendedBooks(String current, RecommendList results) {
        List<BookInfo> books = new ArrayList<>();
        int size = 1;
        for (int i = 0; i < results.books.size(); i++) {
            RecommendList.RecommendBook result = results.books.get(i);
            if (!result._id.equals(current)) {
                BookInfo book = new BookInfo();
                book._id = result._id;
                book.title = result.title;
                book.author = result.author;
                book.shortIntro = result.shortIntro;
                book.cover = result.cover;
                book.site = result.site;
                book.lastChapter = result.lastChapter;
                books.add(book);
                size++;
                if (size == 4) {
                    break;
                }
            }
        }
        return books;
    }

    /**************************************************************************
     * Book APIs
     */
    public void loadBookApiItems(BookApiEntity book, ApiChannel channel) {
        execute(() -> fetchBookApiItems(book, channel));
    }

    /**
     * No network call happens here, so the event always carries code 0. Refresh results
     * arrive later as ChannelEvents.
     */
    private void fetchBookApiItems(BookApiEntity book, ApiChannel channel) {
        CategoryEvent event = new CategoryEvent();
        List<BookApiEntity> entities = BookIndexSync.getInstance().findBooks(book.bookId);
        List<BookApiItem> items = buildRelatedEntries(entities, book, channel);
        event.code = 0;
        event.items = items;
        post(event);
    }

    /**
     * The given entity always comes first, followed by every stored entity for the same bookId. An
     * item is selected when its channel matches the requested one. Each item's refresh is queued
     * before the CategoryEvent is posted, so ChannelEvents may arrive before or after it.
     */
    private List<BookApiItem> buildRelatedEntries(List<BookApiEntity> entities, BookApiEntity entity, ApiChannel channel) {
        List<BookApiItem> items = new ArrayList<>();
        items.add(new BookApiItem(entity, channel == entity.getApiChannel()));
        if (entities != null) {
            for (BookApiEntity e : entities) {
                items.add(new BookApiItem(e, channel == e.getApiChannel()));
            }
        }
        for (BookApiItem i : items) {
            refreshBookEntry(i.bookApiEntity);
        }
        return items;
    }

    private void refreshBookEntry(BookApiEntity entity) {
        execute(() -> updateBookEntry(entity));
    }

    /**
     * The entity is changed in place, so the BookApiItem holding it shows the fresh chapter and
     * date. Only entities with a positive id (already stored) are written back through saveBook,
     * which also stamps the channel time. On failure the error is only logged and no ChannelEvent
     * is posted.
     */
    private void updateBookEntry(BookApiEntity entity) {
        ChannelEvent event = new ChannelEvent();
        try {
            BookDetail book = requestBookInfo(entity.apiParam, entity.getApiChannel());
            entity.lastChapter = book.lastChapter;
            entity.lastUpdate = book.updated;
            event.bookId = entity.bookId;
            event.channel = entity.getApiChannel();
            event.lastUpdate = book.updated;
            event.lastChapter = book.lastChapter;
            if (entity.id > 0) {
                BookIndexSync.getInstance().saveBook(new BookApiEntity(entity.bookId, entity.getApiChannel(), entity.apiParam, book.updated, book.lastChapter), entity.bookId, entity.getApiChannel());
            }
            post(event);
        } catch (ServerException e) {
            KLog.e(e);
        }
    }

    public void loadSources(String bookId, String sourceId) {
        execute(() -> fetchSources(bookId, sourceId));
    }

    private void fetchSources(String bookId, String sourceId) {
        RankingEvent event = new RankingEvent();
        try {
            BookSourceList results = requestSources(bookId);
            event.code = 0;
            event.sources = toSourceList(results, sourceId);
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    public BookSourceList requestSources(String bookId) throws ServerException {
        return HttpUtil.doGet(new BookSourceList.BookSummaryRequest(bookId));
    }

    /**
     * Drops every "zhuishuvip" source and marks the one whose _id equals sourceId. A null sourceId
     * marks none.
     */
    private List<SourceItem> toSourceList(BookSourceList data, String sourceId) {
        List<SourceItem> books = new ArrayList<>();
        for (BookSourceList.BookSource result : data) {
            if ("zhuishuvip".equals(result.source)) {
                continue;
            }
            SourceItem book = new SourceItem(result, result._id.equals(sourceId));
            books.add(book);
        }
        return books;
    }

    /**
     * A single source is returned even if it is "zhuishuvip". With several sources, null comes
     * back when all of them are "zhuishuvip", which fetchMixToc turns into an error.
     */
    private BookSourceList.BookSource pickPreferredSource(BookSourceList sources) {
        if (sources == null || sources.isEmpty()) {
            return null;
        }
        if (sources.size() == 1) {
            return sources.get(0);
        }
        // First source that is not the "zhuishuvip" one
        BookSourceList.BookSource source = null;
        for (BookSourceList.BookSource s : sources) {
            if ("zhuishuvip".equals(s.source)) {
                continue;
            }
            source = s;
            break;
        }
        return source;
    }

    /**
     * Returns null when summary is null or bookId is empty. Each chapter id is derived from its
     * link. Chapters are persisted only when isCollected is true.
     */
    public List<ChapterRecord> toReaderChapters(BookChapters summary, String bookId, String tocId, boolean isCollected) {
        if (summary == null || TextUtils.isEmpty(bookId)) {
            return null;
        }
        List<ChapterRecord> chapters = new ArrayList<>();
        for (BookChapters.ChapterItem chapter : summary.chapters) {
            // The chapter id is derived from the link, so the same link always maps to the same
            // id.
            chapters.add(new ChapterRecord(LinkUtils.toChapterId(chapter.link), bookId, tocId, chapter.title, chapter.link, null, false, 0, 0));
        }
        if (isCollected) {
            ReaderSettings.getInstance().getReadStatus().saveChapters(bookId, chapters);
        }
        return chapters;
    }

    /**************************************************************************
     * API
     */
    private BookChapters fetchMixToc(String bookId) throws ServerException {
        // The mixed TOC is used only when the response is present, ok and carries a mixToc.
        // Otherwise the preferred source's TOC is fetched. If no source qualifies, a
        // ServerException with code -1 is thrown, which callers report like any server error.
        BookChapters summary = null;
        MixTocResponse mixedToc = HttpUtil.doGet(new MixTocResponse.MixTocRequest(bookId));
        if (mixedToc != null && mixedToc.ok && mixedToc.mixToc != null) {
            summary = new BookChapters(mixedToc);
        } else {
            BookSourceList sources = requestSources(bookId);
            BookSourceList.BookSource source = pickPreferredSource(sources);
            if (source == null) {
                throw new ServerException(null, -1, "no source for " + bookId);
            }
            summary = fetchTocWithFallback(source._id);
        }
        return summary;
    }

    /**
     * Tries the "toc", "atoc" and "btoc" variants in that order and stops at the first ok
     * response. If all three fail, the last response is returned with ok false rather than
     * throwing.
     */
    private BookChapters fetchTocWithFallback(String sourceId) throws ServerException {
        BookChapters summary = null;
        summary = HttpUtil.doGet(new BookChapters.ChaptersRequest(sourceId, "toc"));
        if (!summary.ok) {
            summary = HttpUtil.doGet(new BookChapters.ChaptersRequest(sourceId, "atoc"));
        }
        if (!summary.ok) {
            summary = HttpUtil.doGet(new BookChapters.ChaptersRequest(sourceId, "btoc"));
        }
        return summary;
    }

    /**
     * The Jiaston catalog is returned as is; getBookToc converts it into BookChapters.
     */
    private BookCatalog fetchBookCatalog(String bookId) throws ServerException {
        BookCatalog catalog = HttpUtil.doGet(new BookCatalog.BookCatalogRequest(bookId));
        return catalog;
    }

}
