/*
 * Tests the stores ContentModule creates: key/value settings read through DatabaseContentManager,
 * a DAO writing rows to its SQLite file, and the database names each ContentManager builds.
 * Settings written through one ContentModule are read through another, which shows they live in
 * storage rather than in the module object. The SQLite file is opened directly to check what the
 * DAO wrote. The default locale is switched to check the digits in the stores' file names.
 */
package com.dallalin.bookreader.base.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.core.data.DatabaseContentManager;
import com.dallalin.bookreader.common.core.data.kv.ConfigPreference;
import com.dallalin.bookreader.core.index.data.BookApiDataManager;
import com.dallalin.bookreader.core.index.data.BookshelfDataManager;
import com.dallalin.bookreader.core.index.data.CategoryDataManager;
import com.dallalin.bookreader.core.index.data.RankingDataManager;
import com.dallalin.bookreader.core.index.data.SearchDataManager;
import com.dallalin.bookreader.core.reader.data.ReaderPreferences;
import com.dallalin.bookreader.core.setting.data.DownloadContentManager;
import com.dallalin.bookreader.core.setting.data.HistoryContentManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;
import com.dallalin.bookreader.core.setting.data.kv.SettingPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentModuleTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before each test for code that reads the shared CommonUtil.context.
        CommonUtil.context = context;
    }

    @Test
    public void keysDefaultToTheirFieldValue() {
        // With nothing stored, each key reads back its default: FIRST_LAUNCH and ALARM_ENABLED
        // true, LAST_INTERSTITIAL_TIME 0, GENDER -1 and LANGUAGE 0.
        DatabaseContentManager config = new ContentModule().create(DatabaseContentManager.class);
        assertTrue(config.getBoolean(ConfigPreference.FIRST_LAUNCH));
        assertEquals(0L, config.getLong(ConfigPreference.LAST_INTERSTITIAL_TIME));
        assertTrue(config.getBoolean(SettingPreference.ALARM_ENABLED));
        assertEquals(-1, config.getInt(SettingPreference.GENDER));
        assertEquals(0, config.getInt(SettingPreference.LANGUAGE));
    }

    @Test
    public void settingSurvivesNewContentModule() {
        // Each write goes through its own module, so the reads below can only see both values if
        // they reached storage.
        new ContentModule().create(DatabaseContentManager.class).setBoolean(ConfigPreference.FIRST_LAUNCH, false);
        new ContentModule().create(DatabaseContentManager.class).setInt(SettingPreference.GENDER, 2);

        DatabaseContentManager again = new ContentModule().create(DatabaseContentManager.class);
        assertFalse(again.getBoolean(ConfigPreference.FIRST_LAUNCH));
        assertEquals(2, again.getInt(SettingPreference.GENDER));
    }

    @Test
    public void daoOfDataManagerWritesItsSqliteFile() {
        DownloadBookDao dao = new ContentModule().create(DownloadContentManager.class).getDownloadDao();
        assertTrue(dao.save(new DownloadBook("b1", "Title")));
        // A second insert of the same id fails in SQLite and is answered false, not thrown.
        assertFalse(dao.save(new DownloadBook("b1", "Other")));

        // The file is opened read-only from disk, bypassing the DAO, to see which rows were
        // actually kept.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("download_book_data_0").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT title FROM book_download WHERE book_id = ?", new String[]{"b1"});
        assertTrue(cursor.moveToFirst());
        // The first title remains and there is a single row, so the rejected second save neither
        // overwrote nor duplicated it.
        assertEquals("Title", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();
        db.close();
    }

    /**
     * Each store's file name keeps Latin digits whatever the default locale, so a change of
     * language opens the same files.
     */
    @Test
    public void storeFileNamesKeepLatinDigitsUnderAnyLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is changed only for the loop and restored in finally, so later tests
        // run with the original.
        Locale.setDefault(Locale.forLanguageTag("ar"));
        try {
            for (Class<? extends ContentManager> type : Arrays.asList(
                    BookshelfDataManager.class, BookApiDataManager.class, CategoryDataManager.class,
                    RankingDataManager.class, SearchDataManager.class, DownloadContentManager.class,
                    HistoryContentManager.class, ReaderPreferences.class)) {
                SQLiteOpenHelper db = (SQLiteOpenHelper) type.newInstance().createDatabase(context, 42);
                // Each name must end in "_42" written in ASCII digits. A locale-aware format of
                // the number would break the suffix and the check.
                assertTrue(db.getDatabaseName(), db.getDatabaseName().endsWith("_42"));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }
}
