/*
 * Shows a book one page at a time. onCreate reads the ReaderPage and chapter index from the
 * intent, registers ReaderHandler and asks BookReaderController for page data. PageLoadState,
 * ChapterListResult and ChapterFileEvent come back through the handler and lead to showChapters
 * and openChapter. A chapter's file text is cut by paginate into start offsets, and showPage shows
 * the slice at pageIndex. chapterText, pages, pageIndex and pendingPosition change together, and a
 * null chapterText means the chapter is still downloading.
 */
package com.dallalin.bookreader.core.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.core.config.AppSettings;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.common.view.SubscribeView;
import com.dallalin.bookreader.core.index.activity.BookApiListActivity;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.reader.controller.BookReaderController;
import com.dallalin.bookreader.core.reader.controller.ChapterDownloader;
import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.entity.Bookmark;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.data.entity.ReadRecord;
import com.dallalin.bookreader.core.reader.dialog.BookReaderSettingDialog;
import com.dallalin.bookreader.core.reader.drawer.BookmarkAdapter;
import com.dallalin.bookreader.core.reader.drawer.CatalogAdapter;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.event.ChapterFileEvent;
import com.dallalin.bookreader.core.reader.model.ChapterListResult;
import com.dallalin.bookreader.core.reader.model.PageLoadState;
import com.dallalin.bookreader.core.reader.page.Chapter;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStatusListener;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.dallalin.bookreader.core.reader.utils.IOUtil;
import com.dallalin.bookreader.core.reader.utils.StringUtil;
import com.dallalin.bookreader.core.reader.view.EyesProguardView;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.dallalin.bookreader.core.setting.manager.HistoryManager;
import com.dallalin.googleplay.Subscription;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阅读界面: shows one page of the current chapter, cut from the chapter's file to what fits the
 * page view. A tap on the left third turns back, on the right third forward, in the middle shows
 * the menu. A shelf book's place is kept when the reader is left.
 */
public class BookReaderActivity extends BaseActivity implements PageStatusListener {
    public static final String EXTRA_READER_PAGE = "extra_reader_page";
    public static final String EXTRA_CHAPTER_INDEX = "extra_chapter_index";
    /**
     * Matches the source picker's answer in onActivityResult.
     */
    private static final int REQUEST_SOURCE = 101;

    private final BookReaderController controller = new BookReaderController();
    private final ReaderHandler eventHandler = new ReaderHandler(this);
    private final ReaderSettings settings = ReaderSettings.getInstance();
    /**
     * The same listener serves the setting dialog and, in onCreate, applies the stored
     * orientation.
     */
    private final ReaderSettingListener settingListener = new ReaderSettingListener();
    private ReaderPage readerPage;
    private List<ChapterRecord> chapters;
    /**
     * Index into chapters. It stays negative until onPageLoaded fills it from the read record or
     * sets 0.
     */
    private int chapterIndex;
    /**
     * The chapter's text as shown; null while its file is being fetched.
     */
    private String chapterText;
    /**
     * The character offset each page of the chapter starts at.
     */
    private List<Integer> pages;
    /**
     * Index into pages, so pages.get(pageIndex) is the offset of the page shown.
     */
    private int pageIndex;
    /**
     * The place to show once the chapter's file arrives.
     */
    private int pendingPosition;
    /**
     * The last level reported to onBatteryChanged, and 0 until the first report.
     */
    private int battery;
    /**
     * Selects the drawer tab that updateTabs colours as current.
     */
    private boolean showingBookmarks;

    private DrawerLayout drawerLayout;
    private View drawerView;
    private EyesProguardView pageView;
    private TextView chapterTitleView;
    private TextView pageTextView;
    private TextView statusView;
    private View menuView;
    private SubscribeView subscribeView;
    private TextView nightButton;
    private View addShelfButton;
    private TextView drawerTitleView;
    private TextView catalogTab;
    private TextView bookmarkTab;
    private RecyclerView drawerList;
    private FrameLayout adView;
    private FrameLayout halfAdView;
    private CatalogAdapter catalogAdapter;
    private BookmarkAdapter bookmarkAdapter;

    public BookReaderActivity() {
        super("book_reader");
    }

    /**
     * @param chapterIndex the chapter to open; a negative one opens the book where it was left.
     */
    public static Intent newIntent(Context context, ReaderPage readerPage, int chapterIndex) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra(EXTRA_READER_PAGE, readerPage);
        intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerPage = (ReaderPage) getIntent().getSerializableExtra(EXTRA_READER_PAGE);
        // The default of -1 makes an intent without the extra open the book where it was left.
        chapterIndex = getIntent().getIntExtra(EXTRA_CHAPTER_INDEX, -1);
        // 目录页面收到后关闭自己
        setResult(RESULT_OK);
        // Registered before loadPage so no answer to it can be missed.
        eventHandler.register();

        // The full-screen flag and orientation are applied before setContentView builds the views.
        applyFullScreen(getWindow(), settings.isFullScreen());
        settingListener.setLandscape(settings.isLandscape());
        setContentView(R.layout.activity_book_reader);
        getTitleBar().setVisibility(View.GONE);
        initViews();
        // Runs before any chapter is shown; its repaginate does nothing while chapterText is null.
        applyPageStyle();

        // The activity is passed both as context and as the PageStatusListener that gets
        // onBatteryChanged and onTimeChanged.
        controller.registerBatteryAndTimeReceiver(this, this);
        controller.registerBrightnessObserver(this);

        // 阅读历史
        HistoryManager.getInstance().save(new BookHistory(readerPage.id, readerPage.title, readerPage.author,
                readerPage.cover, System.currentTimeMillis()));
        if (readerPage.isCollected) {
            // A shelf book being read is no longer flagged as updated.
            settings.updateShelfEntry(readerPage.id, false, DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }
        ReaderAdWrapper.INSTANCE.preloadAds(this);
        ReaderNativeAdWrapper.INSTANCE.loadAd(this, adView);
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(this, halfAdView);
        // Loaded last, so the views and adapters exist by the time the answer arrives.
        loadPage();
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.book_reader_drawer_layout);
        drawerView = findViewById(R.id.book_reader_drawer);
        pageView = findViewById(R.id.book_reader_page);
        chapterTitleView = findViewById(R.id.book_reader_chapter_title);
        pageTextView = findViewById(R.id.book_reader_page_text);
        statusView = findViewById(R.id.book_reader_status);
        menuView = findViewById(R.id.book_reader_menu);
        subscribeView = findViewById(R.id.book_reader_subscribe);
        // The dark card of the menu: hidden once subscribed or while ReaderSettings asks.
        subscribeView.setMode(false);
        subscribeView.setOnClickListener(v -> Subscription.getInstance().subscribe(this));
        nightButton = findViewById(R.id.book_reader_menu_night);
        addShelfButton = findViewById(R.id.book_reader_menu_add_shelf);
        drawerTitleView = findViewById(R.id.book_reader_drawer_title);
        catalogTab = findViewById(R.id.book_reader_drawer_tab_catalog);
        bookmarkTab = findViewById(R.id.book_reader_drawer_tab_bookmark);
        drawerList = findViewById(R.id.book_reader_drawer_list);
        adView = findViewById(R.id.book_reader_ad);
        halfAdView = findViewById(R.id.book_reader_half_ad);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Pages are cut with StaticLayout's plain line breaking; the page view breaks the same way.
            pageTextView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            pageTextView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Turning off fallback spacing keeps the view's line heights the same as those of the
            // layout that paginate builds.
            pageTextView.setFallbackLineSpacing(false);
        }
        pageView.setOnTouchListener(this::onPageTouch);
        // A change in the text view's size re-cuts the pages; see onPageLayoutChange.
        pageTextView.addOnLayoutChangeListener(this::onPageLayoutChange);

        findViewById(R.id.book_reader_menu_catalog).setOnClickListener(this::onCatalogClick);
        findViewById(R.id.book_reader_menu_setting).setOnClickListener(this::onSettingClick);
        nightButton.setOnClickListener(this::onNightClick);
        findViewById(R.id.book_reader_menu_bookmark).setOnClickListener(this::onBookmarkClick);
        findViewById(R.id.book_reader_menu_source).setOnClickListener(this::onSourceClick);
        addShelfButton.setOnClickListener(this::onAddShelfClick);
        // A book already on the shelf has no add button.
        addShelfButton.setVisibility(readerPage.isCollected ? View.GONE : View.VISIBLE);

        drawerTitleView.setText(readerPage.getBookTitle());
        catalogAdapter = new CatalogAdapter();
        catalogAdapter.setOnItemClickListener(this::onCatalogItemClick);
        bookmarkAdapter = new BookmarkAdapter();
        bookmarkAdapter.setOnItemClickListener(this::onBookmarkItemClick);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(catalogAdapter);
        catalogTab.setOnClickListener(v -> showCatalog());
        bookmarkTab.setOnClickListener(v -> showBookmarks());
    }

    private void loadPage() {
        // Loading mode covers the screen until onPageLoaded picks content or error. onRetry comes
        // back here.
        setMode(MODE_LOADING);
        controller.loadPageData(readerPage);
    }

    @Override
    protected void onRetry() {
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.keepScreenOn(this);
        subscribeView.refresh();
        ReaderAdWrapper.INSTANCE.resumeVideoAd(this);
    }

    @Override
    protected void onPause() {
        controller.cancelKeepScreenOn(this);
        ReaderAdWrapper.INSTANCE.pauseVideoAd(this);
        // The place is stored on every pause, so it is kept however the reader is left.
        saveReadRecord();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching a destroyed activity.
        eventHandler.unregister();
        controller.unregisterBatteryAndTimeReceiver(this);
        controller.unregisterBrightnessObserver(this);
        controller.release();
        ReaderAdWrapper.INSTANCE.destroyAds(this);
        ReaderNativeAdWrapper.INSTANCE.destroy();
        ReaderAdHalfProviderWrapper.INSTANCE.releaseHalfAd();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the keep-screen-on timing.
        controller.refreshKeepScreenOn(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in the setting dialog: with the option on, the volume keys turn pages instead.
        if (settings.isVolumeTurnPage()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Each call returns the page turn's result, so the key counts as handled only when
                // a page turned.
                return pageUp();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return pageDown();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更换书源
        if (requestCode == REQUEST_SOURCE && resultCode == RESULT_OK && data != null) {
            BookApiEntity apiEntity = (BookApiEntity) data.getSerializableExtra(BookApiListActivity.EXTRA_BOOK_API_ITEM);
            setMode(MODE_LOADING);
            // Answered by a ChapterListResult, which onChapterListLoaded handles.
            controller.loadChapterList(readerPage, apiEntity);
        }
    }

    public void applyFullScreen(Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**************************************************************************
     * Chapters and pages
     */
    private void onPageLoaded(PageLoadState state) {
        // A non-zero code shows the error screen, whose retry runs loadPage again.
        if (state.code != 0) {
            setMode(MODE_ERROR);
            return;
        }
        setMode(MODE_CONTENT);
        int position = 0;
        // Only a negative index takes the read record. Without one the book opens at chapter 0,
        // offset 0.
        if (chapterIndex < 0) {
            chapterIndex = 0;
            if (state.readRecord != null) {
                chapterIndex = state.readRecord.chapter;
                position = state.readRecord.position;
            }
        }
        // The index is clamped to the list, so a saved chapter 120 in a 100-chapter list opens
        // chapter 99.
        showChapters(state.chapters, Math.min(chapterIndex, state.chapters.size() - 1), position);
    }

    private void onChapterListLoaded(ChapterListResult result) {
        setMode(MODE_CONTENT);
        // On failure the current chapter stays on screen and only a toast reports it.
        if (result.code != 0 || result.chapters.isEmpty()) {
            ToastUtil.show(result.message);
            return;
        }
        readerPage.updated = result.updated;
        readerPage.lastChapter = result.lastChapter;
        readerPage.isUpdate = result.isUpdate;
        // As BookReaderController stores it: back on the first channel nothing is changed.
        if (result.apiChannel == readerPage.apiChannel) {
            readerPage.changedApiChannel = null;
            readerPage.changedApiParam = null;
        } else {
            readerPage.changedApiChannel = result.apiChannel;
            readerPage.changedApiParam = result.apiParam;
        }
        // The current index is kept, clamped to the new list, and opened from its start.
        showChapters(result.chapters, Math.min(chapterIndex, result.chapters.size() - 1), 0);
    }

    private void onChapterFileSaved(ChapterFileEvent event) {
        // Only the chapter waited for is shown; other saved chapters are read when opened.
        if (chapters != null && chapterText == null && event.bookId.equals(readerPage.id)
                && event.chapterId.equals(chapters.get(chapterIndex).id)) {
            // pendingPosition restores the offset that openChapter was asked for before the
            // download began.
            openChapter(chapterIndex, pendingPosition);
        }
    }

    private void showChapters(List<ChapterRecord> list, int index, int position) {
        chapters = list;
        // The adapter gets its own copy of the list typed as Chapter. Its positions still match
        // indexes into chapters.
        catalogAdapter.setNewData(new ArrayList<Chapter>(list));
        openChapter(index, position);
    }

    /**
     * Shows the chapter's page at position (a character offset; Integer.MAX_VALUE for its last
     * page), fetching the chapter's file first when it is not there.
     */
    private void openChapter(int index, int position) {
        chapterIndex = index;
        ChapterRecord chapter = chapters.get(index);
        // The title and the catalog highlight change at once, even while the text is still
        // downloading.
        chapterTitleView.setText(chapter.getTitle());
        catalogAdapter.setPosition(index);
        catalogAdapter.notifyDataSetChanged();
        String text = readChapterFile(chapter);
        if (text != null) {
            showText(text, position);
        } else {
            chapterText = null;
            pages = null;
            // The requested offset, Integer.MAX_VALUE included, waits here until
            // onChapterFileSaved opens the chapter again.
            pendingPosition = position;
            pageTextView.setText(R.string.reader_chapter_loading);
            updateStatus();
            // The finished file is reported by a ChapterFileEvent, which leads back here through
            // onChapterFileSaved.
            ChapterDownloader.getInstance().loadChapterAsync(readerPage.id, readerPage.getChannel(),
                    readerPage.getApiParam(), chapter.id, chapter.link, true);
        }
    }

    /**
     * The chapter's text for display, or null when its file is missing or unreadable.
     */
    private String readChapterFile(ChapterRecord chapter) {
        File file = StringUtil.getChapterFile(readerPage.id, chapter.id);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            // read returns -1 at the end of the file, which ends the loop. The whole text is
            // filtered once after reading.
            while ((count = reader.read(buffer)) > 0) {
                text.append(buffer, 0, count);
            }
            return com.dallalin.bookreader.common.util.StringUtil.filterText(text.toString());
        } catch (IOException e) {
            KLog.e(e);
            return null;
        } finally {
            IOUtil.closeQuietly(reader);
        }
    }

    private void showText(String text, int position) {
        chapterText = text;
        pages = paginate(text);
        pageIndex = 0;
        // Picks the last page whose start is at or before position. With starts 0, 400 and 820,
        // position 500 gives page 1, position 0 gives page 0 and Integer.MAX_VALUE gives page 2.
        while (pageIndex + 1 < pages.size() && pages.get(pageIndex + 1) <= position) {
            pageIndex++;
        }
        showPage();
        // The native ad is shown again each time a chapter is shown or re-cut.
        ReaderNativeAdWrapper.INSTANCE.showAd(this, adView, false);
    }

    private void showPage() {
        int start = pages.get(pageIndex);
        // A page ends where the next one starts. The last page runs to the end of the text.
        int end = pageIndex + 1 < pages.size() ? pages.get(pageIndex + 1) : chapterText.length();
        pageTextView.setText(chapterText.substring(start, end));
        updateStatus();
        if (pageIndex == pages.size() - 1) {
            // A chapter's last page may end high enough for the half ad below its text.
            pageTextView.post(() -> {
                if (pageTextView.getLayout() != null) {
                    ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(this, halfAdView,
                            pageTextView.getTop() + pageTextView.getLayout().getHeight(), false);
                }
            });
        }
    }

    /**
     * The offsets the pages start at: each page takes the lines that fit the page view's height.
     * Before the view is laid out the whole chapter is one page.
     */
    private List<Integer> paginate(String text) {
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        int width = pageTextView.getWidth() - pageTextView.getPaddingLeft() - pageTextView.getPaddingRight();
        int height = pageTextView.getHeight() - pageTextView.getPaddingTop() - pageTextView.getPaddingBottom();
        // Before the view has a size the chapter stays one page, and the layout change listener
        // re-cuts it later.
        if (width <= 0 || height <= 0) {
            return starts;
        }
        StaticLayout layout = new StaticLayout(text, pageTextView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                pageTextView.getLineSpacingMultiplier(), pageTextView.getLineSpacingExtra(), pageTextView.getIncludeFontPadding());
        int pageTop = 0;
        for (int line = 1; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) - pageTop > height) {
                starts.add(layout.getLineStart(line));
                // The next page is measured from the top of its own first line.
                pageTop = layout.getLineTop(line);
            }
        }
        return starts;
    }

    /**
     * Cuts the chapter again for a new view size, text size or spacing, keeping the page shown.
     */
    private void repaginate() {
        if (chapterText != null) {
            // The start of the page shown is passed as the position, so the new cut shows the page
            // that holds that offset.
            showText(chapterText, pages.get(pageIndex));
        }
    }

    private void onPageLayoutChange(View v, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in width or height re-cuts. It is posted so the new size is settled first.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            v.post(this::repaginate);
        }
    }

    /**
     * The offset of the page shown.
     */
    private int getPosition() {
        // While a chapter downloads, the offset waiting for it counts as the place.
        return chapterText != null ? pages.get(pageIndex) : pendingPosition;
    }

    private void saveReadRecord() {
        // Only shelf books that have a chapter list get a read record.
        if (readerPage.isCollected && chapters != null) {
            settings.getReadTheme().createOrUpdate(new ReadRecord(readerPage.id, chapterIndex, getPosition()));
        }
    }

    /**
     * 下一页: at a chapter's last page the next chapter opens at its start.
     */
    private boolean pageDown() {
        if (chapters == null) {
            return false;
        }
        // A page turn inside the chapter comes first. Only at its last page, or while it loads,
        // does the next chapter open.
        if (chapterText != null && pageIndex < pages.size() - 1) {
            pageIndex++;
            showPage();
            return true;
        }
        if (chapterIndex < chapters.size() - 1) {
            openChapter(chapterIndex + 1, 0);
            if (AppSettings.getInstance().shouldShowInterstitial()) {
                ReaderAdWrapper.INSTANCE.showRotatingAd(this, true);
            }
            return true;
        }
        // At the last page of the last chapter nothing turns, and false is returned.
        return false;
    }

    /**
     * 上一页: at a chapter's first page the previous chapter opens at its last page.
     */
    private boolean pageUp() {
        if (chapters == null) {
            return false;
        }
        if (chapterText != null && pageIndex > 0) {
            pageIndex--;
            showPage();
            return true;
        }
        if (chapterIndex > 0) {
            // Integer.MAX_VALUE makes showText pick the previous chapter's last page, even after a
            // download.
            openChapter(chapterIndex - 1, Integer.MAX_VALUE);
            return true;
        }
        return false;
    }

    private boolean onPageTouch(View view, MotionEvent event) {
        // Only the finger's lift acts. Returning true for every event keeps the page view's
        // touches to itself. With a width of 900, a lift below 300 turns back, above 600 turns
        // forward, and in between toggles the menu.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            if (x < view.getWidth() / 3f) {
                menuView.setVisibility(View.GONE);
                pageUp();
            } else if (x > view.getWidth() * 2 / 3f) {
                menuView.setVisibility(View.GONE);
                pageDown();
            } else {
                menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
        return true;
    }

    private void updateStatus() {
        // While a chapter loads, the status reads page 0 of 0.
        int page = pages == null ? 0 : pageIndex + 1;
        int total = pages == null ? 0 : pages.size();
        statusView.setText(getString(R.string.reader_status, DateFormatter.format(new Date(), "HH:mm"), battery, page, total));
    }

    @Override
    public void onBatteryChanged(int battery) {
        this.battery = battery;
        updateStatus();
    }

    @Override
    public void onTimeChanged() {
        updateStatus();
    }

    /**************************************************************************
     * Menu and drawer
     */
    private void onCatalogClick(View view) {
        menuView.setVisibility(View.GONE);
        showCatalog();
        drawerLayout.openDrawer(drawerView);
    }

    private void onSettingClick(View view) {
        menuView.setVisibility(View.GONE);
        new BookReaderSettingDialog(this, settingListener).show();
    }

    private void onNightClick(View view) {
        settings.setNightMode(!settings.isNightMode());
        applyPageStyle();
    }

    private void onBookmarkClick(View view) {
        menuView.setVisibility(View.GONE);
        // No bookmark is made while the chapter text is missing.
        if (chapterText == null) {
            return;
        }
        int start = pages.get(pageIndex);
        // The bookmark keeps the page's start offset and up to 50 characters from there, trimmed,
        // as its preview.
        String content = chapterText.substring(start, Math.min(chapterText.length(), start + 50)).trim();
        settings.getReadConfig().save(new Bookmark(readerPage.id, chapterIndex, start, chapters.get(chapterIndex).title,
                content, DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm")));
        ToastUtil.show(getString(R.string.reader_bookmark_added));
    }

    private void onSourceClick(View view) {
        menuView.setVisibility(View.GONE);
        // The book's entry on its first channel; BookApiListActivity adds the ones found elsewhere.
        BookApiEntity entity = new BookApiEntity(readerPage.id, readerPage.apiChannel, readerPage.id,
                readerPage.updated, readerPage.lastChapter);
        // The chosen source comes back in onActivityResult under REQUEST_SOURCE.
        startActivityForResult(BookApiListActivity.newIntent(this, entity, readerPage.getChannel().getId()), REQUEST_SOURCE);
    }

    private void onAddShelfClick(View view) {
        menuView.setVisibility(View.GONE);
        settings.saveBookToShelf(readerPage);
        // isCollected is set before saveReadRecord, which only saves for shelf books.
        readerPage.isCollected = true;
        if (chapters != null) {
            settings.getReadStatus().saveChapters(readerPage.id, chapters);
        }
        saveReadRecord();
        addShelfButton.setVisibility(View.GONE);
        ToastUtil.show(getString(R.string.reader_shelf_added));
    }

    private void showCatalog() {
        showingBookmarks = false;
        updateTabs();
        drawerList.setAdapter(catalogAdapter);
        // The catalog opens scrolled to the chapter being read.
        drawerList.scrollToPosition(catalogAdapter.getDisplayPosition());
    }

    private void showBookmarks() {
        showingBookmarks = true;
        updateTabs();
        // Bookmarks are read again each time the tab opens, so new ones show.
        bookmarkAdapter.setNewData(settings.getReadConfig().getBookmarks(readerPage.id));
        drawerList.setAdapter(bookmarkAdapter);
    }

    private void onCatalogItemClick(BaseQuickAdapter adapter, View view, int position) {
        drawerLayout.closeDrawer(drawerView);
        // Catalog positions equal chapter indexes because the adapter's list copies chapters in
        // order.
        openChapter(position, 0);
    }

    private void onBookmarkItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bookmark bookmark = (Bookmark) adapter.getItem(position);
        // The chapter index is checked against the current list, which a source change may have
        // shortened.
        if (bookmark != null && chapters != null && bookmark.chapter < chapters.size()) {
            drawerLayout.closeDrawer(drawerView);
            openChapter(bookmark.chapter, bookmark.position);
        }
    }

    private void updateTabs() {
        int selected = getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
        // The normal colour is read from the chapter title, so this must run after applyPageStyle
        // sets the text colour.
        int normal = chapterTitleView.getCurrentTextColor();
        catalogTab.setTextColor(showingBookmarks ? normal : selected);
        bookmarkTab.setTextColor(showingBookmarks ? selected : normal);
    }

    /**
     * Applies the stored text size, spacing, background, night mode and eye protection.
     */
    private void applyPageStyle() {
        PageStyle style = settings.getBackgroundStyle();
        boolean night = settings.isNightMode();
        int bgColor = getResources().getColor(night ? R.color.reader_night_bg : style.bgColor);
        int textColor = getResources().getColor(night ? R.color.reader_night_text : style.textColor);
        int highlight = getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
        int locked = getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_9);
        // The divider keeps the text colour's RGB with a fixed low alpha, so 0xFF333333 becomes
        // 0x22333333.
        int divider = (textColor & 0x00FFFFFF) | 0x22000000;
        pageView.setBackgroundColor(bgColor);
        drawerView.setBackgroundColor(bgColor);
        chapterTitleView.setTextColor(textColor);
        pageTextView.setTextColor(textColor);
        statusView.setTextColor(textColor);
        drawerTitleView.setTextColor(textColor);
        // The text size is in sp, as stored by the setting dialog through setFontSize.
        pageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        pageTextView.setLineSpacing(0, settings.getLineSpacing().spacing);
        pageView.setEyesProtection(settings.isEyeProtection());
        nightButton.setText(night ? R.string.reader_menu_day : R.string.reader_menu_night);
        subscribeView.refresh();
        catalogAdapter.setColors(locked, highlight, textColor, divider);
        catalogAdapter.notifyDataSetChanged();
        bookmarkAdapter.setColors(textColor, textColor, highlight, divider);
        bookmarkAdapter.notifyDataSetChanged();
        updateTabs();
        // Re-cut last, after the text size and spacing have changed the lines.
        repaginate();
    }

    /**
     * 设置对话框的回调: the settings are stored here and applied to the page.
     */
    private class ReaderSettingListener implements BookReaderSettingDialog.SettingListener {

        @Override
        public void setFontSize(int fontSize) {
            settings.setTextSize(fontSize);
            applyPageStyle();
        }

        @Override
        public void onTouchEvent(@NonNull MotionEvent event) {
            controller.refreshKeepScreenOn(BookReaderActivity.this);
        }

        @Override
        public void setLineSpacing(LineSpacing spacing) {
            settings.setLineSpacing(spacing);
            applyPageStyle();
        }

        @Override
        public void setScreenOnType(ScreenOnType screenOnType) {
            settings.setScreenOnType(screenOnType);
            // keepScreenOn is called again so the new type takes effect at once.
            controller.keepScreenOn(BookReaderActivity.this);
        }

        @Override
        public void setPageMode(PageMode pageMode) {
            // The page mode is only stored; nothing on this screen reads it.
            settings.setPageMode(pageMode);
        }

        /**
         * A chosen background is shown at once, so it ends night mode.
         */
        @Override
        public void setPageStyle(PageStyle pageStyle) {
            settings.setBackgroundStyle(pageStyle);
            settings.setNightMode(false);
            applyPageStyle();
        }

        @Override
        public void setEyesProtect(boolean eyesProtect) {
            settings.setEyeProtection(eyesProtect);
            // Eye protection is applied directly, without restyling the whole page.
            pageView.setEyesProtection(eyesProtect);
        }

        @Override
        public void setFullScreen(boolean fullScreen) {
            settings.setFullScreen(fullScreen);
            applyFullScreen(getWindow(), fullScreen);
        }

        /**
         * The dialog stores the setting itself.
         */
        @Override
        public void setLandscape(boolean landscape) {
            // Called from onCreate too, with the stored value.
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public boolean pageUp() {
            return BookReaderActivity.this.pageUp();
        }

        @Override
        public boolean pageDown() {
            return BookReaderActivity.this.pageDown();
        }
    }

    /**
     * Each onEvent passes one event type to the matching method of the activity it holds.
     */
    private static class ReaderHandler extends EventHandler {
        private final BookReaderActivity mView;

        private ReaderHandler(BookReaderActivity view) {
            mView = view;
        }

        public void onEvent(PageLoadState event) {
            mView.onPageLoaded(event);
        }

        public void onEvent(ChapterListResult event) {
            mView.onChapterListLoaded(event);
        }

        public void onEvent(ChapterFileEvent event) {
            mView.onChapterFileSaved(event);
        }
    }
}
