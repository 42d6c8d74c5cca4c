/*
 * Loads one book through IndexLoader and fills the screen in stages. Once the book arrives, it
 * asks for recommendations and for books sharing its tags; a tap on the source line asks for the
 * sources. Answers come back as events through the nested BookDetailHandler, which passes each on
 * only while the matching waiting flag is set or the book is still missing. Shelf changes go
 * through CollectedBookManager, and when a BookshelfChangeEvent comes back the stored entry is
 * read again. The chosen source follows the book to the reader, the catalog and the shelf.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.dialog.AlertDialogBuilder;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.core.index.adapter.BookListAdapter;
import com.dallalin.bookreader.core.index.adapter.BookSourceSheetAdapter;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.api.BookListResult2;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceItem;
import com.dallalin.bookreader.core.index.event.BookInfoEvent;
import com.dallalin.bookreader.core.index.event.BookRankEvent;
import com.dallalin.bookreader.core.index.event.BookshelfChangeEvent;
import com.dallalin.bookreader.core.index.event.RankingEvent;
import com.dallalin.bookreader.core.index.event.ShelfUpdateEvent;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.index.manager.IndexLoader;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情: the book (BookInfoEvent), three recommendations (BookRankEvent), the books sharing its
 * tags (ShelfUpdateEvent) and its sources (RankingEvent), with the shelf, read, catalog and author
 * links. Several of these screens may be open at once and all of them get every event, so each
 * answer is taken only while this screen waits for it.
 */
public class BookDetailActivity extends BaseActivity {
    /**
     * Intent extras read in onCreate: the book id, the author for the author link, and the cover
     * URL shown before the book has loaded.
     */
    public static final String EXTRA_BOOK_ID = "bundle_book_id";
    public static final String EXTRA_AUTHOR = "bundle_author";
    public static final String EXTRA_COVER = "bundle_cover";

    //封面的共享元素名
    private static final String COVER_TRANSITION = "book_detail_cover";

    // The shelf reloads on a change of any type but its own.
    private static final int EVENT_TYPE_DETAIL = 3;

    /**
     * Holds this activity; it is registered in onCreate and unregistered in onDestroy, because the
     * event center keeps every registered handler and, through it, this screen.
     */
    private final BookDetailHandler eventHandler = new BookDetailHandler(this);
    private String bookId;
    private String author;
    /**
     * Null until the first successful BookInfoEvent; the handler uses this to tell that the book
     * is still awaited.
     */
    private BookDetail detail;
    /**
     * The shelf entry for this book, or null when the book is not on the shelf; it decides the
     * shelf button's label and what the reader opens.
     */
    private CollectedBook collectedBook;
    // The chosen source; copied into the shelf entry while the book is on the shelf.
    private String sourceId;
    private String source;
    /**
     * Each flag is set just before its request and cleared when the answer is taken, so answers
     * meant for other detail screens, or arriving afterwards, are ignored.
     */
    private boolean waitingRecommend;
    private boolean waitingTagBooks;
    private boolean waitingSources;

    private TextView shelfButton;
    private BookListAdapter recommendAdapter;
    private BookListAdapter tagBookAdapter;

    public BookDetailActivity() {
        super("book_detail");
    }

    /**
     * Opens the book, its cover growing out of the tapped one.
     */
    public static void start(Activity activity, String bookId, String author, String cover, ImageView coverView) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_AUTHOR, author);
        intent.putExtra(EXTRA_COVER, cover);
        // The shared element pairs the tapped cover with the detail cover; both are named
        // COVER_TRANSITION through prepareCover.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, coverView, COVER_TRANSITION);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Marks a list's cover as the one start grows from.
     */
    public static void prepareCover(ImageView imageView) {
        ViewCompat.setTransitionName(imageView, COVER_TRANSITION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadBook sends the request, so the answer has a receiver.
        eventHandler.register();

        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        author = getIntent().getStringExtra(EXTRA_AUTHOR);

        setTitle(R.string.book_detail_title);
        setContentView(R.layout.activity_book_detail);

        ImageView coverView = findViewById(R.id.book_detail_cover);
        prepareCover(coverView);
        // The cover URL comes from the intent, so the cover shows while the rest of the book is
        // still loading.
        ImageLoader.load(this, getIntent().getStringExtra(EXTRA_COVER), coverView);

        shelfButton = findViewById(R.id.book_detail_shelf);
        shelfButton.setOnClickListener(this::onShelfClick);
        findViewById(R.id.book_detail_read).setOnClickListener(this::onReadClick);
        findViewById(R.id.book_detail_author).setOnClickListener(this::onAuthorClick);
        findViewById(R.id.book_detail_last_chapter).setOnClickListener(this::onCatalogClick);
        findViewById(R.id.book_detail_source).setOnClickListener(this::onSourceClick);

        recommendAdapter = initBookList(R.id.book_detail_recommend_list);
        tagBookAdapter = initBookList(R.id.book_detail_tag_book_list);

        loadBook();
    }

    private BookListAdapter initBookList(int id) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        BookListAdapter adapter = new BookListAdapter();
        recyclerView.setAdapter(adapter);
        // Both lists open another detail screen for the tapped book.
        adapter.setOnItemClickListener(this::onBookItemClick);
        return adapter;
    }

    private void loadBook() {
        setMode(MODE_LOADING);
        // The answer arrives as BookInfoEvent and is handled in onBookInfo.
        IndexLoader.getInstance().refreshBook(bookId);
    }

    private void onBookInfo(BookInfoEvent event) {
        // A failure leaves detail null, so a later BookInfoEvent, such as the one onRetry asks
        // for, is still taken.
        if (event.code != 0) {
            setMode(MODE_ERROR);
            return;
        }
        setMode(MODE_CONTENT);
        detail = event.book;
        collectedBook = event.collectedBook;
        // A shelf book starts with its stored source, so reading and the source request continue
        // from it; otherwise sourceId and source stay null until a source is chosen.
        if (collectedBook != null) {
            sourceId = collectedBook.sourceId;
            source = collectedBook.source;
        }

        ((TextView) findViewById(R.id.book_detail_title)).setText(detail.getTitle());
        ((TextView) findViewById(R.id.book_detail_author)).setText(getString(R.string.common_book_author_format, detail.getAuthor()));
        ((TextView) findViewById(R.id.book_detail_intro)).setText(detail.getLongIntro());
        ((TextView) findViewById(R.id.book_detail_last_chapter)).setText(getString(R.string.book_detail_last_chapter, detail.lastChapter));
        showShelfState();

        waitingRecommend = true;
        // Recommendations are requested for every book; tag books are requested only when the book
        // has tags.
        IndexLoader.getInstance().loadRecommendations(bookId);
        TextView tagsView = findViewById(R.id.book_detail_tags);
        if (detail.tags != null && detail.tags.length > 0) {
            // Tags are shown joined with a comma and a space but sent joined with a bare comma:
            // tags a and b show as "a, b" and are requested as "a,b".
            tagsView.setText(getString(R.string.book_detail_tags, TextUtils.join(", ", detail.tags)));
            waitingTagBooks = true;
            IndexLoader.getInstance().loadBookList(TextUtils.join(",", detail.tags), false, 0);
        } else {
            tagsView.setVisibility(View.GONE);
        }
    }

    private void onRecommendations(BookRankEvent event) {
        waitingRecommend = false;
        if (event.code == 0) {
            recommendAdapter.setNewData(event.books);
        }
    }

    private void onTagBooks(ShelfUpdateEvent event) {
        // Cleared even on failure, so a later answer meant for another screen is not taken; the
        // list then stays as it was.
        waitingTagBooks = false;
        if (event.code != 0) {
            return;
        }
        List<BookInfo> books = new ArrayList<>();
        for (BookListResult2.BookSummary summary : event.books) {
            // The book itself shares all its tags, so it comes back too and is dropped here; five
            // results with this book among them show four.
            if (!summary._id.equals(bookId)) {
                // Each summary is copied field by field into the BookInfo type that the adapter
                // takes.
                BookInfo book = new BookInfo();
                book._id = summary._id;
                book.title = summary.title;
                book.author = summary.author;
                book.shortIntro = summary.shortIntro;
                book.cover = summary.cover;
                book.latelyFollower = summary.latelyFollower;
                book.lastChapter = summary.lastChapter;
                books.add(book);
            }
        }
        tagBookAdapter.setNewData(books);
    }

    private void showShelfState() {
        shelfButton.setText(collectedBook != null ? R.string.book_detail_remove_shelf : R.string.book_detail_add_shelf);
    }

    private void onShelfClick(View view) {
        // Neither branch touches collectedBook or the label; both change in onShelfChanged when a
        // BookshelfChangeEvent for this book arrives.
        if (collectedBook != null) {
            CollectedBookManager.getInstance().deleteBook(EVENT_TYPE_DETAIL, collectedBook);
        } else {
            // A new entry takes the current time and whatever source was chosen before the book
            // was added.
            CollectedBook book = new CollectedBook(detail, System.currentTimeMillis());
            book.sourceId = sourceId;
            book.source = source;
            CollectedBookManager.getInstance().saveBook(EVENT_TYPE_DETAIL, book);
        }
    }

    /**
     * Saved or removed here or from the reader: the stored entry is read again.
     */
    private void onShelfChanged(BookshelfChangeEvent event) {
        // Ignored until the book has loaded, and for other books' ids.
        if (detail != null && bookId.equals(event.bookId)) {
            collectedBook = CollectedBookManager.getInstance().findBook(bookId);
            showShelfState();
        }
    }

    private void onReadClick(View view) {
        startActivity(BookReaderActivity.newIntent(this, toReaderPage(), -1));
    }

    private void onCatalogClick(View view) {
        startActivity(BookCatalogActivity.newIntent(this, toReaderPage()));
    }

    private void onAuthorClick(View view) {
        startActivity(AuthorBookListActivity.newIntent(this, bookId, author));
    }

    private void onBookItemClick(BaseQuickAdapter adapter, View view, int position) {
        BookInfo book = (BookInfo) adapter.getItem(position);
        if (book != null) {
            // Opens a new detail screen over this one, its cover growing from the tapped item's
            // image.
            start(this, book._id, book.author, book.cover, view.findViewById(R.id.common_book_list_item_img));
        }
    }

    private void onSourceClick(View view) {
        waitingSources = true;
        // The loading dialog stays until onSources takes the answer, whether it succeeded or not.
        showDefaultLoading();
        // The current sourceId goes along with the request; it is null when none was chosen and
        // the book is not on the shelf.
        IndexLoader.getInstance().loadSources(bookId, sourceId);
    }

    private void onSources(RankingEvent event) {
        waitingSources = false;
        dismissLoading();
        if (event.code != 0) {
            // On failure the event's message is shown and no dialog opens.
            ToastUtil.show(event.message);
            return;
        }
        BookSourceSheetAdapter adapter = new BookSourceSheetAdapter(this);
        adapter.setNewData(event.sources);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        AlertDialog dialog = new AlertDialogBuilder(this)
                .setTitle(R.string.book_detail_source)
                .setView(recyclerView)
                .show();
        // The listener is set after show because it needs the dialog in order to close it.
        adapter.setOnItemClickListener((listAdapter, itemView, position) -> onSourceChosen((SourceItem) listAdapter.getItem(position), dialog));
    }

    private void onSourceChosen(SourceItem item, AlertDialog dialog) {
        dialog.dismiss();
        sourceId = item.sourceBean._id;
        source = item.sourceBean.source;
        // For a shelf book the stored entry is updated and saved at once; otherwise the choice
        // lives only in this screen, for reading, the catalog and a later add to the shelf.
        if (collectedBook != null) {
            collectedBook.sourceId = sourceId;
            collectedBook.source = source;
            CollectedBookManager.getInstance().saveBook(EVENT_TYPE_DETAIL, collectedBook);
        }
    }

    /**
     * A shelf book is read as stored; any other as the detail gives it, from the chosen source.
     */
    private ReaderPage toReaderPage() {
        if (collectedBook != null) {
            return new ReaderPage(collectedBook);
        }
        // A book not on the shelf is described from detail, so this needs the book to have loaded
        // first.
        ReaderPage page = new ReaderPage();
        page.id = detail._id;
        page.title = detail.title;
        page.author = detail.author;
        page.cover = detail.cover;
        page.updated = detail.updated;
        page.lastChapter = detail.lastChapter;
        page.isSerial = detail.isSerial;
        page.apiChannel = detail.apiChannel;
        page.sourceId = sourceId;
        page.source = source;
        return page;
    }

    @Override
    protected void onRetry() {
        loadBook();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destruction so that the center no longer holds this screen or calls
        // into it.
        eventHandler.unregister();
        super.onDestroy();
    }

    /**
     * Static, so it holds the activity only through mView; its onEvent methods are public because
     * EventCenter looks them up with getMethods.
     */
    private static class BookDetailHandler extends EventHandler {
        private BookDetailActivity mView;

        private BookDetailHandler(BookDetailActivity view) {
            mView = view;
        }

        public void onEvent(BookInfoEvent event) {
            // Taken only while the book is still missing; once it has loaded, info events for
            // other detail screens leave this one alone.
            if (mView.detail == null) {
                mView.onBookInfo(event);
            }
        }

        public void onEvent(BookRankEvent event) {
            if (mView.waitingRecommend) {
                mView.onRecommendations(event);
            }
        }

        public void onEvent(ShelfUpdateEvent event) {
            if (mView.waitingTagBooks) {
                mView.onTagBooks(event);
            }
        }

        public void onEvent(RankingEvent event) {
            if (mView.waitingSources) {
                mView.onSources(event);
            }
        }

        public void onEvent(BookshelfChangeEvent event) {
            // Not gated, because onShelfChanged itself filters by book id.
            mView.onShelfChanged(event);
        }
    }
}
