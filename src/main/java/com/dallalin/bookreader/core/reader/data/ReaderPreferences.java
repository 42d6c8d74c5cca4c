/*
 * Opens one database per user id and, while opening it, builds the three stores the getters hand
 * out: ReadConfig over Bookmark rows, ReadStatus over ChapterRecord rows and ReadTheme over
 * ReadRecord rows. Those fields are set only in createDatabase, so the getters return null until
 * it has run, and each later call replaces all three with stores bound to the newer database.
 * ReaderDatabase creates the tables when the database file is first made.
 */
package com.dallalin.bookreader.core.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.reader.data.entity.Bookmark;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.data.entity.ReadConfig;
import com.dallalin.bookreader.core.reader.data.entity.ReadRecord;
import com.dallalin.bookreader.core.reader.data.entity.ReadStatus;
import com.dallalin.bookreader.core.reader.data.entity.ReadTheme;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 阅读器存储: the settings (BookReaderPreference keys) and one database per user with the chapter
 * lists (ReadStatus), reading places (ReadTheme) and bookmarks (ReadConfig).
 */
public class ReaderPreferences extends ContentManager<OrmLiteSqliteOpenHelper> {
    private ReadConfig readConfig;
    private ReadStatus readStatus;
    private ReadTheme readTheme;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        // uid 7 gives "book_reader_data_7".
        ReaderDatabase db = new ReaderDatabase(context, String.format(Locale.US, "book_reader_data_%d", uid));
        // getDao declares SQLException, which is rethrown unchecked; the database is then never
        // returned, and any stores built before the failure stay in their fields.
        try {
            readConfig = new ReadConfig(db, db.getDao(Bookmark.class));
            readStatus = new ReadStatus(db, db.getDao(ChapterRecord.class));
            readTheme = new ReadTheme(db, db.getDao(ReadRecord.class));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return db;
    }

    public ReadConfig getReadConfig() {
        return readConfig;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    public ReadTheme getReadTheme() {
        return readTheme;
    }

    static class ReaderDatabase extends OrmLiteSqliteOpenHelper {
        /**
         * onUpgrade is empty, so raising this number runs no migration and the existing tables
         * stay as they are.
         */
        private static final int VERSION = 1;

        ReaderDatabase(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // Creates all three tables in one pass; if one fails, the ones before it remain
                // and the exception is rethrown.
                TableUtils.createTable(connectionSource, ChapterRecord.class);
                TableUtils.createTable(connectionSource, ReadRecord.class);
                TableUtils.createTable(connectionSource, Bookmark.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Upgrades are deliberately a no-op at version 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
