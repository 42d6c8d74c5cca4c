/*
 * Process-wide facade over the reader's stored preferences, plus the file and shelf operations the
 * reader needs. Each setter writes one BookReaderPreference key through ReaderPreferences and each
 * getter reads it back, turning stored numbers into enums where needed. Page mode and background
 * are stored as ordinals, line spacing as its float, and screen-on type as its time value.
 * saveChapterFile writes downloaded chapter text to disk for ChapterDownloader, and the shelf
 * methods hand books to CollectedBookManager.
 */
package com.dallalin.bookreader.core.reader.controller;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.reader.data.ReaderPreferences;
import com.dallalin.bookreader.core.reader.data.entity.ReadConfig;
import com.dallalin.bookreader.core.reader.data.entity.ReadStatus;
import com.dallalin.bookreader.core.reader.data.entity.ReadTheme;
import com.dallalin.bookreader.core.reader.data.kv.BookReaderPreference;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.dallalin.bookreader.core.reader.utils.IOUtil;
import com.dallalin.bookreader.core.reader.utils.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 阅读器相关设置
 */

public class ReaderSettings extends BaseManager {
    /**
     * Created eagerly when the class loads, so the preferences object exists before the first
     * getInstance call.
     */
    private static ReaderSettings instance = new ReaderSettings();
    private ReaderPreferences configPreferences;

    private ReaderSettings() {
        configPreferences = create(ReaderPreferences.class);
    }

    public static ReaderSettings getInstance() {
        return instance;
    }

    public ReadConfig getReadConfig() {
        return configPreferences.getReadConfig();
    }

    public ReadStatus getReadStatus() {
        return configPreferences.getReadStatus();
    }

    public ReadTheme getReadTheme() {
        return configPreferences.getReadTheme();
    }

    /**
     * Stores the ordinal, so reordering the PageStyle constants changes what an already stored
     * value maps to; setPageMode works the same way for PageMode.
     */
    public void setBackgroundStyle(final PageStyle style) {
        configPreferences.setInt(BookReaderPreference.SHARED_READ_BG, style.ordinal());
    }

    public void setBrightness(final int brightness) {
        configPreferences.setInt(BookReaderPreference.SHARED_READ_BRIGHTNESS, brightness);
    }

    public void setBrightnessAuto(final boolean auto) {
        configPreferences.setBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO, auto);
    }

    public void setTextSize(final int textSize) {
        configPreferences.setInt(BookReaderPreference.SHARED_READ_TEXT_SIZE, textSize);
    }

    public void setLineSpacing(final LineSpacing lineSpacing) {
        // Stores the spacing value, not the ordinal; getLineSpacing maps it back through
        // LineSpacing.fromSpacing.
        configPreferences.setFloat(BookReaderPreference.SHARED_READ_LINE_SPACING, lineSpacing.spacing);
    }

    public void setPageMode(final PageMode pageMode) {
        configPreferences.setInt(BookReaderPreference.SHARED_READ_PAGE_MODE, pageMode.ordinal());
    }

    public void setNightMode(final boolean nightMode) {
        configPreferences.setBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE, nightMode);
    }

    public void setEyeProtection(final boolean eyeProtection) {
        configPreferences.setBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD, eyeProtection);
    }

    public void setVolumeTurnPage(final boolean volumeTurnPage) {
        configPreferences.setBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE, volumeTurnPage);
    }

    public void setFullScreen(final boolean fullScreen) {
        configPreferences.setBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN, fullScreen);
    }

    public void setLandscape(final boolean landscape) {
        configPreferences.setBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE, landscape);
    }

    public void setScreenOnType(final ScreenOnType screenOnType) {
        // Stores the duration value, not the ordinal; getScreenOnType maps it back through
        // ScreenOnType.fromTime.
        configPreferences.setInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE, screenOnType.time);
    }

    public void setAutoFlipTime(final int autoFlipTime) {
        configPreferences.setInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME, autoFlipTime);
    }

    public int getBrightness() {
        return configPreferences.getInt(BookReaderPreference.SHARED_READ_BRIGHTNESS);
    }

    public boolean isBrightnessAuto() {
        return configPreferences.getBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO);
    }

    public int getTextSize() {
        return configPreferences.getInt(BookReaderPreference.SHARED_READ_TEXT_SIZE);
    }

    public LineSpacing getLineSpacing() {
        return LineSpacing.fromSpacing(configPreferences.getFloat(BookReaderPreference.SHARED_READ_LINE_SPACING));
    }

    public PageMode getPageMode() {
        int index = configPreferences.getInt(BookReaderPreference.SHARED_READ_PAGE_MODE);
        // A stored -1 is treated as no choice and falls back to SIMULATION; any other value is
        // used directly as an index into PageMode.values().
        if (index == -1) {
            index = PageMode.SIMULATION.ordinal();
        }

        return PageMode.values()[index];
    }

    public PageStyle getBackgroundStyle() {
        int index = configPreferences.getInt(BookReaderPreference.SHARED_READ_BG);
        // A stored -1 falls back to BG_3; any other value indexes PageStyle.values() directly.
        if (index == -1) {
            index = PageStyle.BG_3.ordinal();
        }

        return PageStyle.values()[index];
    }

    public boolean isNightMode() {
        return configPreferences.getBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE);
    }

    public boolean isEyeProtection() {
        return configPreferences.getBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD);
    }

    public boolean isVolumeTurnPage() {
        return configPreferences.getBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE);
    }

    public boolean isFullScreen() {
        return configPreferences.getBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN);
    }

    public boolean isLandscape() {
        return configPreferences.getBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE);
    }

    public ScreenOnType getScreenOnType() {
        return ScreenOnType.fromTime(configPreferences.getInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE));
    }

    public int getAutoFlipTime() {
        return configPreferences.getInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME);
    }

    /**
     * The dark subscribe card stays off the reader's night page.
     */
    public boolean shouldHideSubscribe() {
        return isNightMode();
    }

    /**
     * The text size range is 10 to 30, with 20 as the default; these are fixed values, not read
     * from preferences.
     */
    public int getDefaultTextSize() {
        return 20;
    }

    public int getMaxTextSize() {
        return 30;
    }

    public int getMinTextSize() {
        return 10;
    }

    /**
     * Copies the page's book fields into a new CollectedBook. apiChannel must be non-null because
     * getId is called on it. changedApiChannel and changedApiParam are copied only when a changed
     * channel is set and otherwise keep the CollectedBook defaults.
     */
    public void saveBookToShelf(final ReaderPage readerPage) {
        CollectedBook book = new CollectedBook();
        book.id = readerPage.id;
        book.title = readerPage.title;
        book.author = readerPage.author;
        book.cover = readerPage.cover;
        book.updated = readerPage.updated;
        book.lastChapter = readerPage.lastChapter;
        book.isSerial = readerPage.isSerial;
        book.isUpdate = readerPage.isUpdate;
        book.sourceId = readerPage.sourceId;
        book.source = readerPage.source;
        book.lastReadDate = readerPage.lastReadDate;
        book.apiChannel = readerPage.apiChannel.getId();
        if (readerPage.changedApiChannel != null) {
            book.changedApiChannel = readerPage.changedApiChannel.getId();
            book.changedApiParam = readerPage.changedApiParam;
        }

        CollectedBookManager.getInstance().saveBook(2, book);
    }

    public void updateShelfEntry(String bookId, boolean isUpdate, String lastReadDate) {
        CollectedBookManager.getInstance().updateBook(2, bookId, isUpdate, lastReadDate);
    }

    /**
     * Returns true whenever it returns at all; any failure reaches the caller as an IOException
     * instead of false. FileWriter is opened without append, so an existing chapter file is
     * overwritten.
     */
    public boolean saveChapterFile(final String bookId, final String chapterId, final String content) throws IOException {
        BufferedWriter writer = null;
        try {
            // prepareChapterFile is called inside the try, so releaseChapterFile in finally runs
            // for every call, even when preparing or writing throws.
            StringUtil.prepareChapterFile(bookId, chapterId);
            File file = StringUtil.getChapterFile(bookId, chapterId);
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } finally {
            IOUtil.closeQuietly(writer);
            StringUtil.releaseChapterFile(bookId, chapterId);
        }

        return true;
    }
}
