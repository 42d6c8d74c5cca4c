/*
 * Shows the books linked to one book id and author, with pull-to-refresh and a retry path.
 * onCreate reads both values from the intent, registers the event handler and calls
 * loadBooks(true), which puts the screen in loading mode and asks IndexLoader for related books.
 * The result arrives later as a BookListEvent that BookListHandler forwards to onBooksResult. That
 * method uses the current mode to tell a first load or retry apart from a refresh. The handler is
 * registered in onCreate and unregistered in onDestroy, so results reach the activity only while
 * it exists.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.BookListAdapter;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.event.BookListEvent;
import com.dallalin.bookreader.core.index.manager.IndexLoader;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class AuthorBookListActivity extends BaseActivity implements BaseActivity.Callback {
    //bookId
    public static final String EXTRA_BOOK_ID = "bundle_book_id";

    //作者
    public static final String EXTRA_AUTHOR = "bundle_author";


    private BookListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The handler keeps a strong reference to this activity, so it must be unregistered in
     * onDestroy or it would keep delivering events to a dead screen.
     */
    private BookListHandler eventHandler = new BookListHandler(this);
    private String bookId;         //书籍id
    private String author;         //作者

    //标记
    public AuthorBookListActivity() {
        super("author_book_list");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册
        eventHandler.register();

        //获取bookId
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);

        //获取作者
        author = getIntent().getStringExtra(EXTRA_AUTHOR);

        //更新标题
        updateTitle(StringUtil.formatTitle(author));

        setContentView(R.layout.activity_author_book_list);

        // This must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        initStateViews();

        //加载书籍
        loadBooks(true);
    }

    //初始化状态的View
    private void initStateViews() {
        //获取refreshLayout
        refreshLayout = findViewById(R.id.author_book_list_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
        // A pull calls loadBooks(false), so the old list stays on screen and the spinner keeps
        // turning until onBooksResult stops it.
        refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        RecyclerView recyclerView = findViewById(R.id.author_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookListAdapter();
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecor =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecor);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    //刷新
    private void onRefresh() {
        loadBooks(false);
    }

    //条目点击
    private void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        BookInfo bookInfo = (BookInfo) listAdapter.getItem(position);
        // getItem can return null for a position with no data, so the click is ignored then.
        // Otherwise the row's cover image view is passed to the detail screen along with id,
        // author and cover.
        if (bookInfo != null) {
            // 跳转到书的详情
            BookDetailActivity.start(this, bookInfo._id,bookInfo.author,bookInfo.cover,
                    view.findViewById(R.id.common_book_list_item_img));
        }
    }

    //加载书籍
    private void loadBooks(boolean showLoading) {
        // Only the first load and onRetry pass true. A refresh leaves the mode unchanged, and
        // onBooksResult relies on that to know which indicator to clear.
        if (showLoading) {
            setMode(MODE_LOADING);
        }

        //读取相关的书籍
        IndexLoader.getInstance().loadRelatedBooks(bookId, author);
    }

    //事件处理
    private static class BookListHandler extends EventHandler {
        private AuthorBookListActivity mView;

        private BookListHandler(AuthorBookListActivity view) {
            mView = view;
        }

        /**
         * Every BookListEvent is forwarded, with no check that it belongs to this bookId or
         * author.
         */
        public boolean onEvent(BookListEvent event) {
            mView.onBooksResult(event);
            return true;
        }
    }

    private void onBooksResult(BookListEvent event) {
        // code 0 is handled as success. Any other value shows event.message as an error.
        if (event.code == 0) {
            // Still in loading mode means the request came from onCreate or onRetry, so the
            // content view is shown. Any other mode means a swipe refresh, so only the spinner is
            // stopped.
            if (getMode() == MODE_LOADING) {
                setMode(MODE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }

            //显示书籍列表
            adapter.setNewData(event.books);
        } else {
            // A failed first load switches to the error view, from which onRetry can start again.
            // A failed refresh keeps the list already shown and only stops the spinner.
            if (getMode() == MODE_LOADING) {
                setMode(MODE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }

            //显示错误的提示
            ToastUtil.show(event.message);
        }
    }

    //重试点击
    @Override
    protected void onRetry() {
        loadBooks(true);
    }

    @Override
    protected void onDestroy() {
        eventHandler.unregister();
        super.onDestroy();
    }

    @Override
    public void execute() {
        // adapter is null until initStateViews has run, so a call that comes before that does
        // nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The extra keys match the ones read in onCreate. A null author or bookId is passed on
     * unchanged to the title and the loader.
     */
    public static Intent newIntent(Context context, String bookId, String author) {
        Intent intent = new Intent(context, AuthorBookListActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_AUTHOR, author);
        return intent;
    }
}
