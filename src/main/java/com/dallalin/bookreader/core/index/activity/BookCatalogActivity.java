/*
 * Shows the chapter list of a book passed in as a serialized ReaderPage and opens the reader at
 * the chosen chapter. loadChapters sends the book's id, channel, API parameter, source id and
 * collected flag to IndexLoader. The TocEvent that comes back fills the adapter and shows the sort
 * button. Sorting reverses the adapter's own list in place and flips ascending, so onItemClick
 * turns a displayed position back into the chapter index in original order. When the reader
 * returns RESULT_OK, this screen passes RESULT_OK up and closes.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.ChapterAdapter;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.index.event.TocEvent;
import com.dallalin.bookreader.core.index.manager.IndexLoader;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.Collections;

public class BookCatalogActivity extends BaseActivity {
    //需要看的txtBook
    public static final String EXTRA_TXT_BOOK = "bundle_txt_book";

    //REQUEST_CODE
    public static final int REQUEST_CODE = 100;
    private ChapterAdapter adapter;
    private RecyclerView recyclerView;
    private BookChaptersHandler eventHandler = new BookChaptersHandler(this);
    private ReaderPage txtBook;
    /**
     * True means the list is in the order the loader delivered. onItemClick and the sort icon both
     * depend on this flag matching the actual list order.
     */
    private boolean ascending = true;

    //标识
    public BookCatalogActivity() {
        super("book_catalog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //txtBook
        txtBook = (ReaderPage) getIntent().getSerializableExtra(EXTRA_TXT_BOOK);

        //事件监听
        eventHandler.register();

        //设置布局
        setContentView(R.layout.activity_book_chapters);

        //设置标题
        setTitle(R.string.book_catalog_title);
        initStateViews();

        loadChapters();
    }

    //初始化状态view
    private void initStateViews() {
        getTitleBar().setRightImageResource(R.drawable.ico_sort_asc);
        getTitleBar().setRightImageOnClickListener(this::onSortClicked);
        // The sort button stays hidden until onChaptersLoaded, so the order can't be toggled
        // before there is data to reverse.
        getTitleBar().setRightImageVisibility(View.GONE);

        recyclerView = findViewById(R.id.book_chapter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // txtBook is read from the intent without a null check, so the intent must carry
        // EXTRA_TXT_BOOK or this line fails.
        adapter = new ChapterAdapter(this, txtBook.id);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecor =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecor);

        //点击监听
        adapter.setOnItemClickListener(this::onItemClick);
    }

    //排序按钮点击
    private void onSortClicked(View view) {
        toggleSortOrder();
        // The icon is chosen after toggleSortOrder has flipped ascending, so it shows the new
        // order.
        getTitleBar().setRightImageResource(ascending ? R.drawable.ico_sort_asc : R.drawable.ico_sort_desc);
    }

    //点击监听
    private void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        BookChapters.ChapterItem item = (BookChapters.ChapterItem) listAdapter.getItem(position);
        if (item == null) {
            return;
        }
        int chapter;
        // In descending view the position is mirrored. For example, with 10 chapters, tapping row
        // 0 opens chapter 9 and row 9 opens chapter 0.
        if (!ascending) {
            chapter = listAdapter.getData().size() - 1 - position;
        } else {
            chapter = position;
        }

        //进入书籍阅读界面
        startActivityForResult(BookReaderActivity.newIntent(this, txtBook, chapter), REQUEST_CODE);
    }

    private void loadChapters() {
        //获取书籍的章节目录
        IndexLoader.getInstance().loadBookToc(txtBook.id, txtBook.getChannel(), txtBook.getApiParam(), txtBook.sourceId, txtBook.isCollected);
        // Loading mode is set right after the request is sent, and the TocEvent handler then
        // replaces it with content or error.
        setMode(MODE_LOADING);
    }

    private static class BookChaptersHandler extends EventHandler {
        private BookCatalogActivity mView;

        private BookChaptersHandler(BookCatalogActivity view) {
            mView = view;
        }

        public void onEvent(TocEvent event) {
            // On success the mode changes before the data is set. On failure no message is shown;
            // the error view leads to onRetry, which calls loadChapters again.
            if (event.code == 0) {
                mView.setMode(MODE_CONTENT);
                //加载完成章节
                mView.onChaptersLoaded(event.summary);
            } else {
                mView.setMode(MODE_ERROR);
            }
        }
    }

    /**
     * 显示加载完成的章节目录
     */
    private void onChaptersLoaded(BookChapters chapters) {
        getTitleBar().setRightImageVisibility(View.VISIBLE);

        //显示当前的 章节目录
        adapter.setNewData(chapters.chapters);
    }

    //切换排序
    private void toggleSortOrder() {
        ascending = !ascending;
        // Any fling is stopped before the rows beneath it are reordered and redrawn all at once.
        recyclerView.stopScroll();
        // getData returns the adapter's own list, so reversing it in place reorders what is shown
        // with no copy.
        Collections.reverse(adapter.getData());
        adapter.notifyDataSetChanged();
    }

    //重试点击
    @Override
    protected void onRetry() {
        //加载章节
        loadChapters();
    }

    @Override
    protected void onDestroy() {
        //注销
        eventHandler.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 阅读界面返回成功时，关闭目录页面
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // Only a RESULT_OK from the reader started with REQUEST_CODE closes this screen, and
            // the result is passed on to whoever opened the catalog.
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The ReaderPage travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent newIntent(Context context, ReaderPage txtBook) {
        Intent intent = new Intent(context, BookCatalogActivity.class);
        intent.putExtra(EXTRA_TXT_BOOK, txtBook);
        return intent;
    }
}
