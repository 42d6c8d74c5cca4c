/*
 * Checks that ReaderSettings keeps its chosen values in a ReaderPreferences store and writes
 * chapter files. setUp points CommonUtil.context at the Robolectric application and then gives the
 * shared ReaderSettings a new store. A test calls reopenStore again when it needs a restart:
 * values read after that must come from storage, not from the store object that was replaced.
 */
package com.dallalin.bookreader.core.reader.controller;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.core.reader.data.ReaderPreferences;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {
    /**
     * The same instance every test sees through getInstance. Only its store is swapped.
     */
    private final ReaderSettings settings = ReaderSettings.getInstance();

    @Before
    public void setUp() throws Exception {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        reopenStore();
    }

    /**
     * Gives ReaderSettings a new store over the test's application, as after a restart.
     */
    private void reopenStore() throws Exception {
        // The private field is found by name, so renaming it in ReaderSettings makes this fail
        // with NoSuchFieldException.
        Field store = ReaderSettings.class.getDeclaredField("configPreferences");
        store.setAccessible(true);
        store.set(settings, ContentModule.getInstance().create(ReaderPreferences.class));
    }

    @Test
    public void unsetValuesFallBackAndChosenOnesSurviveRestart() throws Exception {
        // -1 is stored until a mode or background is chosen.
        assertEquals(PageMode.SIMULATION, settings.getPageMode());
        // An unset background falls back to BG_3, and an unset text size falls back to
        // getDefaultTextSize.
        assertEquals(PageStyle.BG_3, settings.getBackgroundStyle());
        assertEquals(settings.getDefaultTextSize(), settings.getTextSize());

        settings.setPageMode(PageMode.COVER);
        settings.setBackgroundStyle(PageStyle.BG_0);
        settings.setTextSize(23);
        settings.setLineSpacing(LineSpacing.LARGE);
        settings.setScreenOnType(ScreenOnType.FIVE_MIN);
        settings.setVolumeTurnPage(true);
        // Every value is set before the store is replaced, so each one read back must have been
        // written.
        reopenStore();

        assertEquals(PageMode.COVER, settings.getPageMode());
        assertEquals(PageStyle.BG_0, settings.getBackgroundStyle());
        assertEquals(23, settings.getTextSize());
        assertEquals(LineSpacing.LARGE, settings.getLineSpacing());
        assertEquals(ScreenOnType.FIVE_MIN, settings.getScreenOnType());
        assertTrue(settings.isVolumeTurnPage());
    }

    /**
     * A chapter saved again replaces its file; the record counts as cached once the file is there.
     */
    @Test
    public void chapterFileIsWrittenReplacedAndReadBack() throws Exception {
        // The record uses the same chapter and book keys as the file saved below. No file exists
        // yet, so it is not cached.
        ChapterRecord record = new ChapterRecord("c1", "book-file", null, "One", "link-1", null, false, 0, 0);
        assertFalse(record.isCached());

        settings.saveChapterFile("book-file", "c1", "first text that is longer");
        // The second text is shorter. If it were written over the first in place without cutting
        // the rest, the file would read "secondtext that is longer", not "second".
        settings.saveChapterFile("book-file", "c1", "second");

        File file = StringUtil.getChapterFile("book-file", "c1");
        assertEquals("second", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The record built before any file existed now reports cached, so isCached looks at the
        // file each time it is called.
        assertTrue(record.isCached());
    }
}
