/*
 * Keeps one list of books that every adapter shares. Loads started through CollectedBookManager
 * fill the list through ShelfHandler, refresh events patch single rows of it in place, and deletes
 * remove rows from it directly. A mode switch stores the new mode and rebuilds the adapter over
 * the same list, so the shelf is not reloaded. The handler is registered in onCreate and
 * unregistered in onDestroy, so it is in place for every load the fragment starts.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.StateFragment;
import com.dallalin.bookreader.core.index.adapter.BookshelfAdapter;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookUpdateNotice;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.event.BookResultEvent;
import com.dallalin.bookreader.core.index.event.BookshelfChangeEvent;
import com.dallalin.bookreader.core.index.event.SearchHistoryEvent;
import com.dallalin.bookreader.core.index.event.SearchResultEvent;
import com.dallalin.bookreader.core.index.event.TextEvent;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf tab: the collected books from CollectedBookManager, in the stored display mode.
 * Every result arrives as an event; the shelf's own deletes carry EVENT_TYPE_BOOKSHELF, and a
 * change of another type reloads it.
 */
public class BookshelfFragment extends StateFragment {

    /**
     * Tags deletes made from this tab, so the BookshelfChangeEvent they cause does not reload a
     * list that was already updated in place.
     */
    private static final int EVENT_TYPE_BOOKSHELF = 1;

    /**
     * Number of columns in grid mode.
     */
    private static final int GRID_SPAN_COUNT = 3;

    private final ShelfHandler shelfHandler = new ShelfHandler(this);
    /**
     * Owned here and handed to each adapter, so the adapter and the event methods work on the same
     * rows.
     */
    private final List<CollectedBook> books = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView modeSwitch;
    private BookshelfAdapter adapter;
    /**
     * Mode shown now; onModeSwitchClick toggles from this value.
     */
    private BookshelfDisplayMode displayMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load, so its events find the handler.
        shelfHandler.register();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        View contentView = inflater.inflate(R.layout.fragment_bookshelf, rootView, false);
        refreshLayout = contentView.findViewById(R.id.bookshelf_refresh);
        recyclerView = contentView.findViewById(R.id.bookshelf_recycler_view);
        modeSwitch = contentView.findViewById(R.id.bookshelf_mode_switch);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        modeSwitch.setOnClickListener(this::onModeSwitchClick);
        // Must come after the views above are found, because showDisplayMode uses both
        // recyclerView and modeSwitch; the stored mode decides the first layout.
        showDisplayMode(CollectedBookManager.getInstance().getDisplayMode());
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.bookshelf_empty));
        // The loading state stays until showBooks picks the empty or content state.
        setMode(MODE_LOADING);
        // On a first launch this seeds the shelf before it is read.
        CollectedBookManager.getInstance().refreshAll(false);
    }

    /**
     * A pull keeps the spinner until the BookResultEvent; the latest chapter of each book follows
     * as a TextEvent.
     */
    private void onRefresh() {
        CollectedBookManager.getInstance().refreshAll(true);
    }

    private void onModeSwitchClick(View view) {
        // Grid becomes list, and any mode other than grid becomes grid.
        BookshelfDisplayMode mode = displayMode == BookshelfDisplayMode.MODE_GRID
                ? BookshelfDisplayMode.MODE_LIST : BookshelfDisplayMode.MODE_GRID;
        // Stored before it is shown, so the next createContentView opens in the new mode.
        CollectedBookManager.getInstance().setDisplayMode(mode);
        showDisplayMode(mode);
    }

    /**
     * The adapter binds one mode's layout only, so a mode gets a new adapter.
     */
    private void showDisplayMode(BookshelfDisplayMode mode) {
        displayMode = mode;
        // The new adapter is built over the same books list, so the switch shows the current rows
        // without a reload.
        adapter = new BookshelfAdapter(getActivity(), mode, books);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setLayoutManager(mode == BookshelfDisplayMode.MODE_GRID
                ? new GridLayoutManager(getActivity(), GRID_SPAN_COUNT) : new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The button names the mode a tap would switch to; in grid mode it shows the list label.
        modeSwitch.setText(mode == BookshelfDisplayMode.MODE_GRID
                ? R.string.bookshelf_mode_list : R.string.bookshelf_mode_grid);
    }

    private void showBooks(List<CollectedBook> list) {
        // The contents are replaced but the list object is kept, because each adapter holds this
        // very list; a null input leaves the shelf empty.
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        adapter.setNewData(books);
        // The state is chosen from the copied rows, so null or empty input shows the empty text
        // set in onViewCreated.
        setMode(books.isEmpty() ? MODE_EMPTY : MODE_CONTENT);
    }

    private void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        CollectedBook book = (CollectedBook) listAdapter.getItem(position);
        // A null item at the tapped position is ignored.
        if (book != null) {
            startActivity(BookReaderActivity.newIntent(getActivity(), new ReaderPage(book), -1));
        }
    }

    private void onItemChildClick(BaseQuickAdapter listAdapter, View view, int position) {
        CollectedBook book = (CollectedBook) listAdapter.getItem(position);
        // Only the row's more button leads to deletion; other child clicks do nothing.
        if (book != null && view.getId() == R.id.bookshelf_list_more) {
            confirmDelete(book);
        }
    }

    /**
     * Deleting asks first; cancel only dismisses the dialog.
     */
    private void confirmDelete(CollectedBook book) {
        // The cancel listener comes before the delete listener, in the same order as the button
        // labels.
        activity.showDialogWithButtons(
                null,
                getString(R.string.bookshelf_delete_title, book.getDisplayTitle()),
                getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
                getString(com.dallalin.bookreader.base.R.string.common_string_delete),
                BookshelfFragment::dismissDialog,
                (dialog, which) -> deleteBook(book, dialog));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void deleteBook(CollectedBook book, DialogInterface dialog) {
        dialog.dismiss();
        // The manager is called first, with the tag that makes this fragment ignore the change
        // event; the row is then removed locally instead of reloading the shelf.
        CollectedBookManager.getInstance().deleteBook(EVENT_TYPE_BOOKSHELF, book);
        books.remove(book);
        adapter.setNewData(books);
        // Only an emptied shelf changes the state; otherwise the content state stays.
        if (books.isEmpty()) {
            setMode(MODE_EMPTY);
        }
    }

    /**
     * Returns the first row whose id equals bookId, or -1 when the book is no longer on the shelf,
     * for example when it was deleted before its refresh event arrived.
     */
    private int indexOf(String bookId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).id.equals(bookId)) {
                return i;
            }
        }
        return -1;
    }

    private void onBooksLoaded(List<CollectedBook> list) {
        // Runs for every load, whether or not a pull started it.
        refreshLayout.setRefreshing(false);
        showBooks(list);
    }

    /**
     * The latest chapter of one book, its time, its update flag and whether it is serial.
     */
    private void onBookRefreshed(TextEvent event) {
        // Events for books not on the shelf (index -1) are dropped.
        int index = indexOf(event.bookId);
        if (index >= 0) {
            CollectedBook book = books.get(index);
            book.isUpdate = event.isUpdate;
            book.isSerial = event.isSerial;
            book.updated = event.updated;
            book.lastChapter = event.lastChapter;
            // Only this row is redrawn, because its fields were changed in place.
            adapter.notifyItemChanged(index);
        }
    }

    private void onUpdatesFound(List<BookUpdateNotice> notices) {
        // A null list carries no updates and changes nothing.
        if (notices == null) {
            return;
        }
        for (BookUpdateNotice notice : notices) {
            int index = indexOf(notice.bookId);
            if (index >= 0) {
                CollectedBook book = books.get(index);
                // A notice always sets the update flag but brings only the last chapter; the time
                // and serial fields keep their values.
                book.isUpdate = true;
                book.lastChapter = notice.lastChapter;
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        shelfHandler.unregister();
        super.onDestroy();
    }

    /**
     * Static class that holds the fragment in mView; each onEvent method takes one event class and
     * passes its data to the matching fragment method.
     */
    private static class ShelfHandler extends EventHandler {

        private BookshelfFragment mView;

        private ShelfHandler(BookshelfFragment view) {
            mView = view;
        }

        public void onEvent(BookResultEvent event) {
            // event.books may be null; showBooks treats null as an empty shelf.
            mView.onBooksLoaded(event.books);
        }

        public void onEvent(TextEvent event) {
            mView.onBookRefreshed(event);
        }

        /**
         * A first launch seeded the shelf with these books.
         */
        public void onEvent(SearchHistoryEvent event) {
            mView.showBooks(event.books);
        }

        public void onEvent(SearchResultEvent event) {
            mView.onUpdatesFound(event.notices);
        }

        public void onEvent(BookshelfChangeEvent event) {
            // Deletes made by this tab are already shown, so they are skipped; any other type
            // reloads the shelf the same way the first load does.
            if (event.eventType != EVENT_TYPE_BOOKSHELF) {
                CollectedBookManager.getInstance().refreshAll(false);
            }
        }
    }
}
