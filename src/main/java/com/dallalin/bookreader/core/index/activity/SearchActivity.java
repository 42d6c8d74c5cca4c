/*
 * Runs the search screen as five stacked panels, of which showPanel keeps exactly one visible:
 * home (hot words and history), suggestions, loading, results and empty. Typing drives
 * onSearchTextChanged, which asks SearchHotWordsManager for suggestions tagged with a fresh
 * timestamp; submitting calls search, which moves the word to the top of the in-memory history and
 * shows the loading panel. Answers come back through SearchHandler, registered in onCreate and
 * unregistered in onDestroy. Each callback checks that its answer still matches what the screen is
 * showing before using it.
 */
package com.dallalin.bookreader.core.index.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.SearchHighlightAdapter;
import com.dallalin.bookreader.core.index.adapter.SearchSuggestAdapter;
import com.dallalin.bookreader.core.index.api.SuggestResult;
import com.dallalin.bookreader.core.index.data.entity.TimestampedEntity;
import com.dallalin.bookreader.core.index.domian.SearchResult;
import com.dallalin.bookreader.core.index.event.DownloadEvent;
import com.dallalin.bookreader.core.index.event.ReadHistoryEvent;
import com.dallalin.bookreader.core.index.event.ShelfEvent;
import com.dallalin.bookreader.core.index.manager.SearchHotWordsManager;
import com.dallalin.bookreader.core.index.view.SearchHotWordsView;
import com.dallalin.bookreader.core.index.view.SearchTitleBarView;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen: hot words and the search history while the box is empty, suggestions while
 * typing, results for a searched word. Answers arrive as events through the handler.
 */
public class SearchActivity extends BaseActivity {

    private SearchTitleBarView titleBar;
    private SearchHotWordsView hotWordsView;
    private TextView historyTitle;
    private LinearLayout historyList;
    private View homeView;
    private View suggestView;
    private View resultView;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;

    private SearchSuggestAdapter suggestAdapter;
    private SearchHighlightAdapter resultAdapter;

    /**
     * Searched words, most recent first and with no duplicates; replaced by the manager's event
     * and updated by search.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * Timestamp of the latest suggestion request; answers carrying another one are dropped.
     */
    private long suggestTimestamp;

    /**
     * Holds a reference to this activity, so it is registered only between onCreate and onDestroy.
     */
    private final SearchHandler eventHandler = new SearchHandler(this);
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed so a box holding only spaces counts as empty and returns to the home panel.
            onSearchTextChanged(s.toString().trim());
        }
    };

    public SearchActivity() {
        super("search", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadHotWordsAndHistory is called at the end of onCreate, so the
        // handler is already listening when that answer is posted.
        eventHandler.register();
        setContentView(R.layout.activity_search);

        titleBar = findViewById(R.id.search_title_bar);
        titleBar.setLeftOnClickListener(v -> goBack());
        titleBar.setRightOnClickListener(v -> search(titleBar.getSearchText().toString().trim()));
        // Setting an empty text fires the watcher, which hides the clear button and brings back
        // the home panel.
        titleBar.setClearOnClickListener(v -> titleBar.setSearchText(""));
        titleBar.setSearchOnEditorActionListener(this::onEditorAction);
        titleBar.addSearchTextWatcher(textWatcher);

        hotWordsView = findViewById(R.id.search_hot_words);
        hotWordsView.setOnItemClickListener(this::searchWord);
        historyTitle = findViewById(R.id.search_history_title);
        historyList = findViewById(R.id.search_history_list);
        homeView = findViewById(R.id.search_home);
        loadingView = findViewById(R.id.search_loading);
        emptyView = findViewById(R.id.search_empty);
        emptyText = findViewById(R.id.common_empty_text);

        suggestAdapter = new SearchSuggestAdapter();
        suggestAdapter.setOnItemClickListener((adapter, view, position) -> onSuggestClick(adapter, position));
        suggestView = initList(R.id.search_suggest_list, suggestAdapter);

        resultAdapter = new SearchHighlightAdapter(this);
        resultAdapter.setOnItemClickListener((adapter, view, position) -> onResultClick(adapter, view, position));
        resultView = initList(R.id.search_result_list, resultAdapter);

        // Called only after initList has set suggestView and resultView, since showPanel touches
        // all five views.
        showPanel(homeView);
        SearchHotWordsManager.getInstance().loadHotWordsAndHistory();
    }

    /**
     * Returns the list itself so it can serve as a panel for showPanel.
     */
    private RecyclerView initList(int id, BaseQuickAdapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    // Shows one of home, suggestions, results, loading and empty; hides the others
    private void showPanel(View panel) {
        // Compares by identity; passing a view that is not one of these five hides all of them.
        for (View view : new View[]{homeView, suggestView, resultView, loadingView, emptyView}) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true only for the keyboard's search action, marking it handled; any other action
     * returns false and is left to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void onSearchTextChanged(String text) {
        titleBar.setClearVisible(!text.isEmpty());
        if (text.isEmpty()) {
            showPanel(homeView);
        } else {
            showPanel(suggestView);
            // Each keystroke stamps a new request: typing "a" then "ab" sends two requests, and
            // the answer for "a" carries the older stamp, so onSuggestions drops it.
            suggestTimestamp = System.nanoTime();
            SearchHotWordsManager.getInstance().loadSuggestions(text, suggestTimestamp);
        }
    }

    private void onSuggestClick(BaseQuickAdapter adapter, int position) {
        SuggestResult.SuggestItem item = (SuggestResult.SuggestItem) adapter.getItem(position);
        if (item != null) {
            searchWord(item.text);
        }
    }

    private void onResultClick(BaseQuickAdapter adapter, View view, int position) {
        SearchResult result = (SearchResult) adapter.getItem(position);
        if (result != null) {
            // Passes the tapped row's cover image view along with the book's id, author and cover.
            BookDetailActivity.start(this, result.bean._id, result.bean.author, result.bean.cover,
                    view.findViewById(R.id.common_book_list_item_img));
        }
    }

    // A tapped hot word, suggestion or history entry: put it in the box without asking for
    // suggestions, then search it
    private void searchWord(String word) {
        // Without removing the watcher, setting the text would run onSearchTextChanged, switching
        // to the suggestion panel and sending a needless suggestion request.
        titleBar.removeSearchTextWatcher(textWatcher);
        titleBar.setSearchText(word);
        titleBar.addSearchTextWatcher(textWatcher);
        // Set by hand because the watcher that normally updates it was off during setSearchText.
        titleBar.setClearVisible(true);
        search(word);
    }

    private void search(String word) {
        // Blank input does nothing, leaving the panel and the history as they were.
        if (word.isEmpty()) {
            return;
        }
        // Moves the word to the front: with history [a, b, c], searching b gives [b, a, c], and
        // then searching a new word d gives [d, b, a, c].
        history.remove(word);
        history.add(0, word);
        showHistory();
        // The loading panel also marks the search as pending; onSearchResults uses its visibility
        // to decide whether an answer is still wanted.
        showPanel(loadingView);
        SearchHotWordsManager.getInstance().search(word);
    }

    private void showHistory() {
        // Rebuilt from scratch each time, so the rows always match the list's current order.
        historyList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String word : history) {
            TextView tv = (TextView) inflater.inflate(R.layout.view_search_history_item, historyList, false);
            tv.setText(word);
            // Each row captures its own word; tapping it reruns the word through searchWord, which
            // also moves it back to the top.
            tv.setOnClickListener(v -> searchWord(word));
            historyList.addView(tv);
        }
        historyTitle.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onHotWordsAndHistory(ReadHistoryEvent event) {
        hotWordsView.setData(event.hotWords);
        // The in-memory list is replaced entirely, in the order the event gives it.
        history.clear();
        for (TimestampedEntity entity : event.history) {
            history.add(entity.getName());
        }
        showHistory();
    }

    private void onSuggestions(DownloadEvent event) {
        // Only a code-0 answer to the latest request is shown; for any other answer the list keeps
        // its previous rows.
        if (event.timestamp == suggestTimestamp && event.code == 0) {
            suggestAdapter.setNewData(event.suggestions);
        }
    }

    private void onSearchResults(ShelfEvent event) {
        // Results of a search the user has since left (by typing or clearing) are dropped.
        if (loadingView.getVisibility() != View.VISIBLE) {
            return;
        }
        // A failed search (non-zero code) shows the event's message, while a successful one with
        // no books shows the book_search_empty string.
        if (event.code == 0 && !event.results.isEmpty()) {
            resultAdapter.setNewData(event.results);
            showPanel(resultView);
        } else {
            emptyText.setText(event.code == 0 ? getString(R.string.book_search_empty) : event.message);
            showPanel(emptyView);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with register in onCreate and runs before the superclass teardown.
        eventHandler.unregister();
        super.onDestroy();
    }

    //事件处理
    private static class SearchHandler extends EventHandler {
        private SearchActivity mView;

        /**
         * Each onEvent forwards to the activity callback for its event type: ReadHistoryEvent to
         * the hot words and history, DownloadEvent to suggestions, ShelfEvent to search results.
         */
        private SearchHandler(SearchActivity view) {
            mView = view;
        }

        public boolean onEvent(ReadHistoryEvent event) {
            mView.onHotWordsAndHistory(event);
            return true;
        }

        public boolean onEvent(DownloadEvent event) {
            mView.onSuggestions(event);
            return true;
        }

        public boolean onEvent(ShelfEvent event) {
            mView.onSearchResults(event);
            return true;
        }
    }
}
