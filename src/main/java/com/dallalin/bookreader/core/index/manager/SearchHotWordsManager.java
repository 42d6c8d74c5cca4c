/*
 * Backs the search screen. It fetches the hot words and keeps them in a store, reads the search
 * history, fetches suggestions for typed text and runs keyword searches. Each public method hands
 * a fetch method to execute. Each fetch builds one event, fills code and message from a
 * ServerException on failure and posts it. Besides the data manager, the only shared state is
 * hotWordsOffset, which views read and write through its getter and setter. search writes the
 * history entry before its request, so a searched word is kept even when the search fails.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.api.FuzzySearchResult;
import com.dallalin.bookreader.core.index.api.HotWordsResult;
import com.dallalin.bookreader.core.index.api.SuggestResult;
import com.dallalin.bookreader.core.index.data.SearchDataManager;
import com.dallalin.bookreader.core.index.data.entity.BulkEntity;
import com.dallalin.bookreader.core.index.data.entity.TimestampedEntity;
import com.dallalin.bookreader.core.index.domian.SearchResult;
import com.dallalin.bookreader.core.index.event.DownloadEvent;
import com.dallalin.bookreader.core.index.event.ReadHistoryEvent;
import com.dallalin.bookreader.core.index.event.ShelfEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: hot words, the search history, suggestions and results. The hot words offset is held
 * here so that a new SearchHotWordsView goes on where the last one stopped.
 */
public class SearchHotWordsManager extends BaseManager {

    private static SearchHotWordsManager instance = new SearchHotWordsManager();
    private SearchDataManager searchData;
    /**
     * Starts at 0 and changes only through setHotWordsOffset; no range is checked here.
     */
    private int hotWordsOffset;

    private SearchHotWordsManager() {
        searchData = create(SearchDataManager.class);
    }

    public static SearchHotWordsManager getInstance() {
        return instance;
    }

    public int getHotWordsOffset() {
        return hotWordsOffset;
    }

    public void setHotWordsOffset(int offset) {
        hotWordsOffset = offset;
    }

    /**
     * Answered by a ReadHistoryEvent with the hot words and the history, newest first. Fetched hot
     * words replace the stored ones; when the request fails the stored ones are answered.
     */
    public void loadHotWordsAndHistory() {
        execute(() -> fetchHotWordsAndHistory());
    }

    private void fetchHotWordsAndHistory() {
        ReadHistoryEvent event = new ReadHistoryEvent();
        try {
            HotWordsResult result = HttpUtil.doGet(new HotWordsResult.HotWordsRequest());
            List<BulkEntity> words = new ArrayList<>();
            // A null hotWords gives an empty list, and that empty list still replaces, and so
            // clears, the stored words below.
            if (result.hotWords != null) {
                for (String word : result.hotWords) {
                    words.add(new BulkEntity(word));
                }
            }
            searchData.getSearchStore().replaceAll(words);
            event.hotWords = words;
        } catch (ServerException e) {
            KLog.e(e);
            // On failure the stored words are answered instead, so the event's hot words come from
            // the last successful fetch.
            event.hotWords = searchData.getSearchStore().queryAll();
        }
        // The history is read on both paths. A null result leaves event.history as the event built
        // it.
        List<TimestampedEntity> history = searchData.getSearchHistoryStore().queryAll();
        if (history != null) {
            event.history.addAll(history);
        }
        post(event);
    }

    /**
     * Answered by a DownloadEvent carrying the given timestamp, so that the caller can drop the
     * answers to words it has since changed. A failed request answers no suggestions.
     */
    public void loadSuggestions(String query, long timestamp) {
        execute(() -> fetchSuggestions(query, timestamp));
    }

    private void fetchSuggestions(String query, long timestamp) {
        DownloadEvent event = new DownloadEvent();
        // The timestamp is copied before the request, so a failed answer carries it too and can be
        // matched to its query.
        event.timestamp = timestamp;
        try {
            SuggestResult result = HttpUtil.doGet(new SuggestResult.SuggestRequest(query));
            // The keywords are passed on as received and may be null.
            event.suggestions = result.keywords;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * Stores the word at the top of the history and answers the books found with a ShelfEvent.
     */
    public void search(String keyword) {
        execute(() -> fetchSearchResults(keyword));
    }

    private void fetchSearchResults(String keyword) {
        // The entry is stamped with the current time before the request, and that stamp is what
        // orders the history. A failed or empty search still updates it.
        searchData.getSearchHistoryStore().createOrUpdate(new TimestampedEntity(keyword, System.currentTimeMillis()));
        ShelfEvent event = new ShelfEvent();
        try {
            FuzzySearchResult result = HttpUtil.doGet(new FuzzySearchResult.FuzzySearchRequest(keyword));
            // results is created only on success. Null books give an empty list with code 0.
            event.results = new ArrayList<>();
            if (result.books != null) {
                for (FuzzySearchResult.FuzzyBook book : result.books) {
                    event.results.add(new SearchResult(book));
                }
            }
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }
}
