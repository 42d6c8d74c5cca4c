/*
 * Tests SearchActivity under Robolectric against BookServiceRule data. It covers hot-word display
 * and rotation, typed suggestions, keyboard search results, the empty state and the stored search
 * history. Expected values are computed from the served books and hot words; matching mirrors a
 * case-insensitive search on title or author. SearchHotWordsManager is replaced before each test
 * and again partway through one, which is how the history is shown to survive a new manager
 * reading the stored data.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.core.index.api.SuggestResult;
import com.dallalin.bookreader.core.index.domian.SearchResult;
import com.dallalin.bookreader.core.index.manager.SearchHotWordsManager;
import com.dallalin.bookreader.stub.BookServer;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static com.dallalin.bookreader.TestSupport.newInstances;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        newManager();
    }

    @After
    public void tearDown() {
        // Destroys every activity opened through open, including the one left running before the
        // simulated restart.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    // A manager of this test's own, as a new process would make: it reopens the stored data.
    private static void newManager() {
        newInstances(SearchHotWordsManager.class);
    }

    private SearchActivity open() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Assumes every child of the group is a TextView; any other child makes the cast fail.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return list;
    }

    /**
     * Generic so each caller names the adapter's item type. The cast is unchecked and holds only
     * if the list's adapter actually carries that type.
     */
    private static <T> List<T> shown(SearchActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        @SuppressWarnings("unchecked")
        List<T> items = ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
        return items;
    }

    /**
     * Returns the expected result ids in served order. A book matches when its lowercased title or
     * author contains the lowercased word, and Locale.ROOT keeps the lowering independent of the
     * device locale.
     */
    private List<String> matching(String word) {
        List<String> ids = new ArrayList<>();
        for (BookServer.Book book : server.getData().books) {
            String lowerWord = word.toLowerCase(Locale.ROOT);
            if (book.title.toLowerCase(Locale.ROOT).contains(lowerWord) || book.author.toLowerCase(Locale.ROOT).contains(lowerWord)) {
                ids.add(book.id);
            }
        }
        return ids;
    }

    /**
     * Five of the stand-in's hot words, "change" shows the next five; typing part of a title
     * lists the titles holding it.
     */
    @Test
    public void showsAndRotatesHotWordsAndSuggestsTitles() throws Exception {
        List<String> words = server.getData().hotWords;
        SearchActivity activity = open();
        ViewGroup wrap = activity.findViewById(R.id.search_hot_words_wrap_layout);
        // Waits for exactly five hot-word views, the page size the rest of the test assumes.
        idleUntil(() -> wrap.getChildCount() == 5);
        assertEquals(words.subList(0, 5), texts(wrap));

        activity.findViewById(R.id.search_hot_words_change).performClick();
        List<String> next = new ArrayList<>();
        // The second page takes words 5 to 9, wrapping with modulo. With 7 hot words it would show
        // words 5, 6, 0, 1 and 2.
        for (int i = 5; i < 10; i++) {
            next.add(words.get(i % words.size()));
        }
        assertEquals(next, texts(wrap));

        ((EditText) activity.findViewById(R.id.search_title_bar_edit)).setText("swo");
        idleUntil(() -> !shown(activity, R.id.search_suggest_list).isEmpty());
        List<String> titles = new ArrayList<>();
        for (SuggestResult.SuggestItem item : SearchActivityTest.<SuggestResult.SuggestItem>shown(activity, R.id.search_suggest_list)) {
            titles.add(item.text);
        }
        List<String> expected = new ArrayList<>();
        for (BookServer.Book book : server.getData().books) {
            // Suggestions are expected to match on title only, unlike the search results, which
            // also match authors.
            if (book.title.toLowerCase(Locale.ROOT).contains("swo")) {
                expected.add(book.title);
            }
        }
        assertEquals(expected, titles);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_suggest_list).getVisibility());
    }

    /**
     * The keyboard's search lists exactly the matching books and a result opens its detail; a word
     * without match shows the empty state; the history lists the searches newest first, also
     * after a restart.
     */
    @Test
    public void searchListsMatchesOpensDetailAndKeepsHistory() throws Exception {
        SearchActivity activity = open();
        EditText edit = activity.findViewById(R.id.search_title_bar_edit);
        edit.setText("sword");
        // The IME search action is what starts the result search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.search_result_list);
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        List<String> ids = new ArrayList<>();
        for (SearchResult result : SearchActivityTest.<SearchResult>shown(activity, R.id.search_result_list)) {
            ids.add(result.bean._id);
        }
        assertEquals(matching("sword"), ids);

        // Lays the list out at a fixed size so a view holder exists for the click on position 1.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must receive the id of the second result, which matching orders the
        // same way as the list.
        assertEquals(ids.get(1), detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        activity.findViewById(R.id.search_title_bar_clear_button).performClick();
        // The clear button must empty the field before the next query.
        assertEquals("", edit.getText().toString());
        // No served title or author contains this word, so the search must end in the empty state.
        edit.setText("zzzq");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = activity.findViewById(R.id.search_empty);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.book_search_empty),
                ((TextView) activity.findViewById(R.id.common_empty_text)).getText().toString());

        // A new manager rereads the stored data as after a restart. The new activity's history
        // must then list the latest search first.
        newManager();
        SearchActivity restarted = open();
        ViewGroup history = restarted.findViewById(R.id.search_history_list);
        idleUntil(() -> history.getChildCount() == 2);
        assertEquals(Arrays.asList("zzzq", "sword"), texts(history));
    }
}
