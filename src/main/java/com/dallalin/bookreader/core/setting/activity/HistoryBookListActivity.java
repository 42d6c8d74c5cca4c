/*
 * Shows the reading history loaded by HistoryManager, opens a book's detail page on tap, and can
 * clear the whole history. onCreate registers BookListHandler, sets up the list and the title-bar
 * clean button, then loadHistory shows the loading mode and requests loadAllAsync. Every
 * HistoryEvent is handled the same way: BookListHandler.onEvent dismisses loading and passes the
 * items to showHistory. showHistory picks the content or empty mode and shows the clean button
 * only when there is something to clear.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.setting.adapter.HistoryBookListAdapter;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.dallalin.bookreader.core.setting.event.HistoryEvent;
import com.dallalin.bookreader.core.setting.manager.HistoryManager;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class HistoryBookListActivity extends BaseActivity {

    /**
     * Holds this activity from construction; it is registered in onCreate and unregistered in
     * onDestroy, so events only reach a live screen.
     */
    private BookListHandler bookListHandler = new BookListHandler(this);
    private HistoryBookListAdapter adapter;

    public HistoryBookListActivity() {
        super("history_book_list");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadHistory calls loadAllAsync, so the handler exists when the
        // result event is posted.
        bookListHandler.register();
        setTitle(R.string.history_title);
        setContentView(R.layout.activity_history_book_list);
        initStateViews();
        loadHistory();
    }

    private void initStateViews() {
        getTitleBar().setRightImageResource(R.drawable.ico_title_clean);
        // The title-bar image opens the clear-history dialog through onCleanClick. showHistory
        // hides it while the list is empty.
        getTitleBar().setRightImageOnClickListener(this::onCleanClick);
        setEmptyText(getString(R.string.history_empty));
        final RecyclerView recyclerView = findViewById(
                R.id.history_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created before loadHistory runs, so showHistory always has an adapter to fill.
        adapter = new HistoryBookListAdapter();
        recyclerView.setAdapter(adapter);
        final DividerItemDecoration decoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);
        // Plain row taps open the book; the clean action lives only in the title bar.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onCleanClick(final View view) {
        // Cancel uses dismissDialog, which only dismisses. Confirm uses onCleanConfirm, which also
        // clears the history.
        showDialogWithButtons(
                null,
                getString(R.string.history_clean_title),
                getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
                getString(R.string.history_clean_yes),
                HistoryBookListActivity::dismissDialog,
                this::onCleanConfirm);
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void onCleanConfirm(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // deleteAllAsync runs only when showDefaultLoading returns true; otherwise the dialog closes
        // and nothing is cleared. The loading is ended by the next HistoryEvent.
        if (showDefaultLoading()) {
            HistoryManager.getInstance().deleteAllAsync();
        }
    }

    private void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // The null check skips taps whose position no longer maps to an item.
        final BookHistory book = (BookHistory) adapter.getItem(position);
        if (book != null) {
            BookDetailActivity.start(this,
                    book.id, book.author, book.cover, (ImageView) view.findViewById(R.id.history_book_list_image));
        }
    }

    private void loadHistory() {
        // The loading mode stays until the first HistoryEvent makes showHistory pick content or
        // empty.
        setMode(MODE_LOADING);
        HistoryManager.getInstance().loadAllAsync();
    }

    private void showHistory(final List<BookHistory> bookHistories) {
        // A null list and an empty list both take the empty branch. BaseQuickAdapter.setNewData
        // treats null as an empty list, so the adapter is cleared in both cases.
        if (bookHistories != null && !bookHistories.isEmpty()) {
            getTitleBar().setRightImageVisibility(View.VISIBLE);
            setMode(MODE_CONTENT);
            adapter.setNewData(bookHistories);
        } else {
            // The clean button is hidden while there is nothing to clear, and it comes back with
            // the next non-empty event.
            getTitleBar().setRightImageVisibility(View.GONE);
            setMode(MODE_EMPTY);
            adapter.setNewData(bookHistories);
        }
    }

    @Override
    protected void onDestroy() {
        bookListHandler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, HistoryBookListActivity.class);
        return intent;
    }

    private static class BookListHandler extends EventHandler {

        private HistoryBookListActivity mView;

        private BookListHandler(final HistoryBookListActivity view) {
            mView = view;
        }

        /**
         * Dismisses loading on every event, covering the initial load as well as a clear started
         * from onCleanConfirm.
         */
        public boolean onEvent(final HistoryEvent event) {
            mView.dismissLoading();
            mView.showHistory(event.items);
            return true;
        }
    }
}
