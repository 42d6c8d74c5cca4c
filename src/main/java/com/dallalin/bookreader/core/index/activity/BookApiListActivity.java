/*
 * Lets the user pick another source channel for a book and hands the choice back to the activity
 * that started it. onCreate needs a serialized BookApiEntity and a channel id in the intent and
 * closes at once if either is missing. loadSources asks IndexLoader for the source list, which
 * arrives as a CategoryEvent. ChannelEvents then update the latest chapter and update time of the
 * matching row. A tap on a different source opens a confirm dialog. On confirm, the chosen entity
 * is returned with RESULT_OK; otherwise the activity simply finishes.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.adapter.BookSourceAdapter;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.domian.BookApiItem;
import com.dallalin.bookreader.core.index.event.CategoryEvent;
import com.dallalin.bookreader.core.index.event.ChannelEvent;
import com.dallalin.bookreader.core.index.manager.IndexLoader;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class BookApiListActivity extends BaseActivity {
    //记录书籍信息
    public static final String EXTRA_BOOK_API_ENTITY = "bundle_book_api_entity";

    //当前的通道
    public static final String EXTRA_CURRENT_API_CHANNEL = "bundle_current_api_channel";

    //书籍Item
    public static final String EXTRA_BOOK_API_ITEM = "extra_book_api_item";

    private BookApiEntity bookApiEntity;
    private ApiChannel channel;
    private BookSourceAdapter adapter;
    private BookApiListHandler eventHandler = new BookApiListHandler(this);

    public BookApiListActivity() {
        super("book_api_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the validity check, so even when onCreate finishes early,
        // the unregister call in onDestroy has a matching registration.
        eventHandler.register();

        //设置标题 书籍源
        setTitle(R.string.book_source_list_title);
        setContentView(R.layout.activity_book_source_list);

        //获取对应的信息
        bookApiEntity = (BookApiEntity) getIntent().getSerializableExtra(EXTRA_BOOK_API_ENTITY);
        // A missing channel extra defaults to -1. If either the entity or the channel is null, the
        // screen ends before initStateViews and loadSources run, so later code can assume both are
        // set.
        channel = ApiChannel.fromId(getIntent().getIntExtra(EXTRA_CURRENT_API_CHANNEL,-1));
        if(bookApiEntity == null || channel == null){
            finish();
            return;
        }

        //初始化状态
        initStateViews();

        //加载书源
        loadSources();
    }

    //初始化View
    private void initStateViews() {
        RecyclerView recyclerView = findViewById(R.id.book_source_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookSourceAdapter(this);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecor =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecor);

        //设置item监听事件
        adapter.setOnItemClickListener(this::onItemClick);
    }

    //item中点击事件
    private void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        BookApiItem item = (BookApiItem) listAdapter.getItem(position);
        // Tapping the source already in use closes without calling setResult, so the caller gets
        // Activity's default RESULT_CANCELED and no data.
        if(item == null || item.isCurrentSource){
            finish();
            return;
        }

        //显示改变框
        showChangeDialog(item);
    }

    private void loadSources() {
        setMode(MODE_LOADING);
        IndexLoader.getInstance().loadBookApiItems(bookApiEntity, channel);
    }

    private void showSources(List<BookApiItem> sources) {
        adapter.setNewData(sources);
    }

    private void showChangeDialog(final BookApiItem selectedSource) {
        // The cancel button only dismisses the dialog and leaves this screen open. The confirm
        // button goes through onSourceConfirmed, which always finishes.
        showDialogWithButtons(null, getString(R.string.book_source_list_dialog_change_title),
                getString(com.dallalin.bookreader.base.R.string.common_string_cancel), getString(R.string.book_source_list_confirm),
                BookApiListActivity::dismissDialog, (di, which) -> onSourceConfirmed(selectedSource, di, which));
    }

    private static void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void onSourceConfirmed(BookApiItem selectedSource, DialogInterface di, int which) {
        di.dismiss();
        // The selected entity's channel is compared with the channel this screen was opened for.
        // For example, with current channel 2 and a selected item on channel 2, no result is set
        // and the caller sees a cancel.
        if (selectedSource.bookApiEntity.apiChannel == channel.getId()) {
            // 没发生改变
        } else {
            Intent data = new Intent();
            // The extra holds the selected BookApiEntity, not the BookApiItem row around it.
            data.putExtra(EXTRA_BOOK_API_ITEM, selectedSource.bookApiEntity);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onRetry() {
        loadSources();
    }

    @Override
    protected void onDestroy() {
        eventHandler.unregister();
        super.onDestroy();
    }

    /**
     * channel is the numeric id that onCreate turns back into an ApiChannel with
     * ApiChannel.fromId.
     */
    public static Intent newIntent(Context context, BookApiEntity bookApiEntity, int channel) {
        Intent intent = new Intent(context, BookApiListActivity.class);
        intent.putExtra(EXTRA_BOOK_API_ENTITY, bookApiEntity);
        intent.putExtra(EXTRA_CURRENT_API_CHANNEL, channel);
        return intent;
    }

    private static class BookApiListHandler extends EventHandler {
        private BookApiListActivity mView;

        private BookApiListHandler(BookApiListActivity view) {
            mView = view;
        }

        public void onEvent(CategoryEvent event) {
            // code 0 is success. Otherwise the screen goes to mode 3, from which onRetry
            // reloads.
            if (event.code == 0) {
                // The list is loaded only with loadSources, which always sets loading mode first,
                // so this step always leaves the loading view.
                mView.setMode(MODE_CONTENT);
                //Sources
                mView.showSources(event.items);
            } else {
                mView.setMode(MODE_ERROR);
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(ChannelEvent event) {
            // Events for other books are ignored; the event's bookId is compared with the
            // entity's bookId.
            if (event.bookId.equals(mView.bookApiEntity.bookId)) {
                // Only the first row whose entity channel matches is updated; the break stops at
                // that row.
                for (BookApiItem item : mView.adapter.getData()) {
                    if (item.bookApiEntity.apiChannel == event.channel.getId()) {
                        item.bookApiEntity.lastUpdate = event.lastUpdate;
                        item.bookApiEntity.lastChapter = event.lastChapter;
                        break;
                    }
                }
                // The whole list is redrawn whenever the bookId matches, even if no row had that
                // channel.
                mView.adapter.notifyDataSetChanged();
            }
        }
    }
}
