/*
 * Runs HistoryBookListAdapter inside a RecyclerView under Robolectric with two BookHistory
 * entries. It lays the list out by hand so both rows exist, then checks the second row's name
 * text. It also checks that a click on that row delivers the same BookHistory through the item
 * click listener and getItem(position).
 */
package com.dallalin.bookreader.core.setting.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HistoryBookListAdapterTest {

    /**
     * The history list shows one row per book, and a tap on a row reports that row's position,
     * through which the screen gets its book.
     */
    @Test
    public void listShowsRowsAndReportsItemClick() {
        Context context = RuntimeEnvironment.getApplication();
        CommonUtil.context = context;
        BookHistory first = new BookHistory("1", "First", "Ann", "", 0L);
        BookHistory second = new BookHistory("2", "Second", "Bob", "", 0L);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        HistoryBookListAdapter adapter = new HistoryBookListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(Arrays.asList(first, second));
        // A one-slot array, because the lambda below may only capture effectively final locals but
        // still has to record what it was given.
        Object[] clicked = new Object[1];
        adapter.setOnItemClickListener((listAdapter, view, position) -> clicked[0] = listAdapter.getItem(position));

        // The view is never attached to a window, so it has no rows until it is measured and laid
        // out by hand; the exact 480 by 1600 size leaves room for both rows, which the count of 2
        // relies on.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);

        assertEquals(2, recyclerView.getChildCount());
        // A vertical LinearLayoutManager adds children top to bottom in adapter order, so child 1
        // holds the second item.
        View row = recyclerView.getChildAt(1);
        assertEquals("Second", ((TextView) row.findViewById(R.id.history_book_list_name)).getText().toString());
        // The click runs the row listener set in BaseQuickAdapter, which passes the holder's
        // adapter position, here 1, and getItem(1) yields second.
        row.performClick();
        assertSame(second, clicked[0]);
    }
}
