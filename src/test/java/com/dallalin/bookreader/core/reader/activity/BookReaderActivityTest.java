/*
 * Runs BookReaderActivity under Robolectric for the book "b001", which is served by
 * BookServiceRule. Each test opens the reader through open(), which keeps the ActivityController.
 * It then waits with awaitPage until the page text holds an expected chapter line. close() walks
 * the controller through pause, stop and destroy. Tests call it to end a session early, and
 * tearDown calls it for whatever is still open. ReaderSettings is reached through getInstance and
 * so shared between tests, which is why setUp turns volume-key paging off each time. The tests
 * cover paging by key, reopening from files, the brightness observer, the drawer and the setting
 * dialog.
 */
package com.dallalin.bookreader.core.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.reader.controller.BookReaderController;
import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.dallalin.bookreader.core.setting.data.HistoryContentManager;
import com.dallalin.bookreader.core.setting.manager.HistoryManager;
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
import org.robolectric.util.ReflectionHelpers;

import static com.dallalin.bookreader.TestSupport.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookReaderActivityTest {
    private static final String CHAPTER_1 = "Shen Yi pulled the bucket up";
    private static final String CHAPTER_2 = "That night the sword spoke";
    private static final String CHAPTER_3 = "He left the village at dawn";

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * Holds the activity opened by open() so close() can end its lifecycle. It is null while no
     * reader is open.
     */
    private ActivityController<BookReaderActivity> controller;

    @Before
    public void setUp() {
        // The volume-paging test turns this setting on, and without the reset the next test would
        // start with it still on.
        ReaderSettings.getInstance().setVolumeTurnPage(false);
    }

    @After
    public void tearDown() {
        close();
    }

    /**
     * The chapter index counts from 0: 0 shows CHAPTER_1, 1 shows CHAPTER_2 and drawer position 2
     * shows CHAPTER_3. With -1, a fresh book starts at CHAPTER_1 and a shelf book at its saved
     * place.
     */
    private BookReaderActivity open(boolean collected, int chapter) {
        ReaderPage page = new ReaderPage();
        page.id = "b001";
        page.title = "The Jade Sword";
        page.author = "Lin Feng";
        page.apiChannel = ApiChannel.ZHUISHU;
        page.isCollected = collected;
        Intent intent = BookReaderActivity.newIntent(RuntimeEnvironment.getApplication(), page, chapter);
        // setup() takes the activity through create, start and resume, so the reader is visible
        // and loading when this returns.
        controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
        return controller.get();
    }

    private void close() {
        // The null check lets a test close early and tearDown call close again without effect.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void awaitPage(BookReaderActivity activity, String text) throws InterruptedException {
        TextView page = activity.findViewById(R.id.book_reader_page_text);
        // Chapter text arrives asynchronously, so poll waits for it. The assertion then passes the
        // page text as its message, so a timeout shows what was on screen instead.
        poll(() -> page.getText().toString().contains(text) ? page : null);
        assertTrue(page.getText().toString(), page.getText().toString().contains(text));
    }

    /**
     * Returns what onKeyDown returns, that is whether the reader consumed the key.
     */
    private boolean volumeDown(BookReaderActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    /**
     * The first chapter is fetched into its file and shown; the volume key turns past the
     * chapter's end only while the setting is on, and back again.
     */
    @Test
    public void showsFetchedChapterAndPagesAcrossChapterEndByVolumeKey() throws Exception {
        BookReaderActivity activity = open(false, -1);
        awaitPage(activity, CHAPTER_1);

        // With the setting off, the key is not consumed and the page stays on chapter 1.
        assertFalse(volumeDown(activity));
        awaitPage(activity, CHAPTER_1);

        ReaderSettings.getInstance().setVolumeTurnPage(true);
        // With the setting on, the key is consumed and turns past the end of chapter 1 into
        // chapter 2.
        assertTrue(volumeDown(activity));
        awaitPage(activity, CHAPTER_2);
        // A shown chapter shows the reader's native ad.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.book_reader_ad)).getChildCount());
        // Volume up turns back across the same boundary.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        awaitPage(activity, CHAPTER_1);
    }

    /**
     * A shelf book reopens where it was left, read from its files while the service is down.
     */
    @Test
    public void shelfBookReopensAtItsPlaceFromFilesWithServiceDown() throws Exception {
        // The book is put on the shelf with isUpdate set, so the test can see that reading it
        // clears the mark.
        CollectedBook book = new CollectedBook();
        book.id = "b001";
        book.isUpdate = true;
        CollectedBookManager.getInstance().saveBook(2, book);
        awaitPage(open(true, 1), CHAPTER_2);
        // Reading the book clears its update mark on the shelf.
        assertFalse(CollectedBookManager.getInstance().findBook("b001").isUpdate);
        // Opening it saved a reading-history entry.
        HistoryContentManager history = ReflectionHelpers.getField(HistoryManager.getInstance(), "historyContentManager");
        // The history store is a private field of HistoryManager and is reached by reflection.
        assertTrue(history.getHistoryDao().queryAll().stream().anyMatch(h -> "b001".equals(h.id)));
        // The reader is closed before the server stops, so nothing from the first session can
        // still reach the service.
        close();
        server.stop();

        // With -1 and no service, chapter 2 can only come from the saved place and the chapter
        // files written by the first open.
        awaitPage(open(true, -1), CHAPTER_2);
    }

    /**
     * The brightness observer is gone once the reader closes, even when registered again.
     */
    @Test
    public void brightnessObserverIsGoneAfterCloseWhenRegisteredTwice() throws Exception {
        // The activity has already registered the observer once while starting. The next line
        // registers it a second time.
        BookReaderActivity activity = open(false, 0);
        ((BookReaderController) ReflectionHelpers.getField(activity, "controller")).registerBrightnessObserver(activity);
        Uri brightness = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Still one observer after the second registration: registering again does not add a
        // second one.
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(brightness).size());
        close();
        // Closing the reader must leave no observer on the brightness setting.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(brightness).isEmpty());
    }

    /**
     * The drawer's catalog opens a tapped chapter, a bookmark shows in its list, and a book from
     * outside the shelf is added to it.
     */
    @Test
    public void drawerJumpsToChapterListsBookmarkAndBookIsAddedToShelf() throws Exception {
        BookReaderActivity activity = open(false, 0);
        awaitPage(activity, CHAPTER_1);
        // Unpaid, the menu carries the subscribe card.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.book_reader_subscribe).getVisibility());
        // The drawer list is shared by the catalog and bookmark tabs, so the same view is read
        // after each tab click.
        RecyclerView list = activity.findViewById(R.id.book_reader_drawer_list);

        activity.findViewById(R.id.book_reader_menu_catalog).performClick();
        // Running the main looper lets the catalog adapter bind its rows.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the third chapter, so CHAPTER_3 must show.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitPage(activity, CHAPTER_3);

        // The bookmark is taken on the page now shown, so its title is that of chapter 3.
        activity.findViewById(R.id.book_reader_menu_bookmark).performClick();
        activity.findViewById(R.id.book_reader_drawer_tab_bookmark).performClick();
        assertEquals("Chapter 3 The Road", ((com.dallalin.bookreader.core.reader.data.entity.Bookmark)
                ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getItem(0)).getTitle());

        activity.findViewById(R.id.book_reader_menu_add_shelf).performClick();
        // The shelf write is finished on the main looper, so it is run before findBook.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CollectedBookManager.getInstance().findBook("b001"));
    }

    /**
     * The setting dialog's font size, spacing and background change the page and are stored.
     */
    @Test
    public void settingDialogChangesPageAndStoresIt() throws Exception {
        // Starting from a known size and spacing fixes what one press of each control gives: size
        // 20 goes to 21, SMALL steps to MEDIUM, and theme button 8 gives BG_8.
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setTextSize(20);
        settings.setLineSpacing(LineSpacing.SMALL);
        BookReaderActivity activity = open(false, 0);
        awaitPage(activity, CHAPTER_1);
        TextView page = activity.findViewById(R.id.book_reader_page_text);
        float size = page.getTextSize();

        activity.findViewById(R.id.book_reader_menu_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.book_reader_setting_font_size_plus).performClick();
        dialog.findViewById(R.id.book_reader_setting_spacing).performClick();
        dialog.findViewById(R.id.book_reader_setting_theme_rbt_8).performClick();

        assertTrue(page.getTextSize() > size);
        // A delta of 0 demands the exact MEDIUM multiplier on the shown page.
        assertEquals(LineSpacing.MEDIUM.spacing, page.getLineSpacingMultiplier(), 0f);
        assertEquals(activity.getResources().getColor(R.color.reader_bg_8),
                ((ColorDrawable) activity.findViewById(R.id.book_reader_page).getBackground()).getColor());
        // The same three changes must also be stored in ReaderSettings, not only applied to the
        // page.
        assertEquals(21, settings.getTextSize());
        assertEquals(LineSpacing.MEDIUM, settings.getLineSpacing());
        assertEquals(PageStyle.BG_8, settings.getBackgroundStyle());
    }
}
