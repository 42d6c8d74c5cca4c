/*
 * Exercises BookDetailActivity, and the AuthorBookListActivity it starts, under Robolectric with
 * BookServiceRule serving the book data. It covers the detail fields, the recommendation list, the
 * shelf toggle through CollectedBookManager, the source picker dialog, and the error state for an
 * unknown id. Every activity is opened through open, which records its controller so tearDown
 * destroys them all, including activities started from another one. setUp replaces the shelf
 * manager before each test, so shelf assertions see only what that test added.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceItem;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.stub.BookServer;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static com.dallalin.bookreader.TestSupport.newInstances;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // A shelf of this test's own: the manager is a process-wide singleton.
        newInstances(CollectedBookManager.class);
    }

    @After
    public void tearDown() {
        // Destroys every controller in the order they were opened. The list belongs to the test
        // instance, so it starts empty for each test.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity and runs it to resumed through setup, keeping its controller for
     * tearDown. The intent may be one captured from another activity's start.
     */
    private <T extends BaseActivity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * The detail screen is addressed only by the book id and author extras.
     */
    private BookDetailActivity openDetail(String bookId, String author) {
        return open(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_BOOK_ID, bookId)
                .putExtra(BookDetailActivity.EXTRA_AUTHOR, author));
    }

    @SuppressWarnings("unchecked")
    private static List<BookInfo> shown(RecyclerView list) {
        // Reads the adapter's data list, so items whose rows are not laid out still count.
        return ((BaseQuickAdapter<BookInfo, ?>) list.getAdapter()).getData();
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The stand-in's book with three other books recommended; the shelf button adds it and
     * removes it again; the author link lists the author's other books only.
     */
    @Test
    public void showsBookAndRecommendationsTogglesShelfAndListsAuthorsOtherBooks() throws Exception {
        BookServer.Book book = server.getData().books.get(0);
        BookDetailActivity activity = openDetail(book.id, book.author);
        RecyclerView recommend = activity.findViewById(R.id.book_detail_recommend_list);
        // Waits until three recommendations are bound before checking the text fields.
        idleUntil(() -> shown(recommend).size() == 3);
        assertEquals(book.title, text(activity, R.id.book_detail_title));
        assertTrue(text(activity, R.id.book_detail_author).contains(book.author));
        assertEquals(book.intro, text(activity, R.id.book_detail_intro));
        // The last-chapter field only has to contain the final served chapter's title, so any
        // label around it is accepted.
        assertTrue(text(activity, R.id.book_detail_last_chapter).contains(book.chapters.get(book.chapters.size() - 1).title));
        // No recommendation may be the book itself.
        for (BookInfo other : shown(recommend)) {
            assertFalse(book.id.equals(other._id));
        }

        TextView shelf = activity.findViewById(R.id.book_detail_shelf);
        // Each click flips the shelf state. The first click adds the book to CollectedBookManager
        // and switches the label to remove. The second click removes the book and restores the add
        // label.
        shelf.performClick();
        assertNotNull(CollectedBookManager.getInstance().findBook(book.id));
        assertEquals(activity.getString(R.string.book_detail_remove_shelf), shelf.getText().toString());
        shelf.performClick();
        assertNull(CollectedBookManager.getInstance().findBook(book.id));
        assertEquals(activity.getString(R.string.book_detail_add_shelf), shelf.getText().toString());

        activity.findViewById(R.id.book_detail_author).performClick();
        // The author screen is started by intent, so the captured intent is passed to open to
        // create that screen for real.
        AuthorBookListActivity authorList = open(AuthorBookListActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView list = authorList.findViewById(R.id.author_book_list_recycler_view);
        idleUntil(() -> !shown(list).isEmpty());
        // The expected titles keep the served order and leave out the current book.
        List<String> expected = new ArrayList<>();
        for (BookServer.Book other : server.getData().books) {
            if (other.author.equals(book.author) && !other.id.equals(book.id)) {
                expected.add(other.title);
            }
        }
        List<String> titles = new ArrayList<>();
        shown(list).forEach(other -> titles.add(other.title));
        assertEquals(expected, titles);
    }

    /**
     * Depth-first search for the first RecyclerView under a view. The dialog's list is found by
     * type rather than by id. Returns null when the tree holds none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The sources but the VIP one are offered; the chosen one goes onto the shelf with the book.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void chosenSourceGoesOntoTheShelf() throws Exception {
        BookServer.Book book = server.getData().books.get(0);
        BookDetailActivity activity = openDetail(book.id, book.author);
        idleUntil(() -> book.title.equals(text(activity, R.id.book_detail_title)));
        activity.findViewById(R.id.book_detail_source).performClick();
        // The source dialog opens after the sources load, so the test waits until the newest
        // dialog is an AlertDialog that is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView sources = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        List<String> keys = new ArrayList<>();
        ((BaseQuickAdapter<SourceItem, ?>) sources.getAdapter()).getData().forEach(item -> keys.add(item.sourceBean.source));
        // The offered source keys must be exactly alpha, then beta.
        assertEquals(Arrays.asList("alpha", "beta"), keys);
        // The dialog's list is not laid out here on its own, so measure and layout at a fixed size
        // create the view holder for position 1.
        sources.measure(0, 0);
        sources.layout(0, 0, 480, 800);
        sources.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.book_detail_shelf).performClick();
        // Position 1 selects beta, so the saved shelf entry must record its sourceId as the book
        // id followed by _beta.
        assertEquals(book.id + "_beta", CollectedBookManager.getInstance().findBook(book.id).sourceId);
    }

    @Test
    public void unknownBookShowsErrorStateWithRetry() throws Exception {
        // The server holds no book with this id, which drives the activity into its error state.
        BookDetailActivity activity = openDetail("b999", "Nobody");
        View retry = activity.findViewById(R.id.common_error_button);
        idleUntil(retry::isShown);
        // Pressing retry must switch straight to loading mode; the request then fails again and
        // the retry button returns.
        retry.performClick();
        assertEquals(BaseActivity.MODE_LOADING, activity.getMode());
        idleUntil(retry::isShown);
    }
}
