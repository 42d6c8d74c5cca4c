/*
 * Tests the activity that lists a book's entries across API channels. A book from the
 * BookServiceRule stub data is saved under JIASTON through BookIndexSync, and the activity is then
 * opened for the book's ZHUISHU entry. The list fills asynchronously, and each item gets its
 * channel's latest chapter. Tapping an item and pressing the dialog's negative button ends the
 * activity with the chosen entity as its result.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.domian.BookApiItem;
import com.dallalin.bookreader.core.index.manager.BookIndexSync;
import com.dallalin.bookreader.stub.BookServer;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookApiListActivityTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private ActivityController<BookApiListActivity> controller;

    @After
    public void tearDown() {
        // Destroys the activity the test built.
        controller.pause().stop().destroy();
    }

    /**
     * The book's entries on both channels, each with that channel's latest chapter; the chosen
     * one is returned.
     */
    @Test
    public void listsBothChannelsWithLatestChapterAndReturnsChosen() throws Exception {
        BookServer.Book book = server.getData().books.get(0);
        // The stub's last chapter title is the value every list item must end up showing as its
        // latest chapter.
        String last = book.chapters.get(book.chapters.size() - 1).title;
        // Saved before the activity starts, so the list finds this JIASTON entry alongside the
        // ZHUISHU one passed in the intent.
        BookIndexSync.getInstance().saveBook(new BookApiEntity(book.id, ApiChannel.JIASTON, book.jid, null, null),
                book.id, ApiChannel.JIASTON);
        BookApiEntity entity = new BookApiEntity(book.id, ApiChannel.ZHUISHU, book.id, null, null);
        controller = Robolectric.buildActivity(BookApiListActivity.class, BookApiListActivity.newIntent(
                RuntimeEnvironment.getApplication(), entity, ApiChannel.ZHUISHU.getId())).setup();
        BookApiListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.book_source_list_recycler_view);
        @SuppressWarnings("unchecked")
        List<BookApiItem> items = ((BaseQuickAdapter<BookApiItem, ?>) list.getAdapter()).getData();
        // The items fill from background loads, so the looper is driven until both channels are
        // present and both show the latest chapter.
        idleUntil(() -> items.size() == 2 && items.stream().allMatch(item -> last.equals(item.bookApiEntity.lastChapter)));
        assertEquals(2, items.size());
        assertTrue(items.stream().allMatch(item -> last.equals(item.bookApiEntity.lastChapter)));
        // The JIASTON entry comes second, after the ZHUISHU entry the activity was opened with.
        assertEquals(ApiChannel.JIASTON, items.get(1).bookApiEntity.getApiChannel());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's follow-up run, so the result code and intent are set before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BookApiEntity chosen = (BookApiEntity) shadowOf(activity).getResultIntent()
                .getSerializableExtra(BookApiListActivity.EXTRA_BOOK_API_ITEM);
        assertEquals(ApiChannel.JIASTON, chosen.getApiChannel());
        // apiParam holds the book's jid, the value saved for JIASTON above.
        assertEquals(book.jid, chosen.apiParam);
    }
}
