/*
 * Opens a per-user SQLite database of reading-history rows through OrmLite and exposes a
 * HistoryDao over it. createDatabase delegates to createHistoryHelper, which builds the helper,
 * takes its cached Dao and wraps both in the HistoryDao kept in mHistoryDao. The inner helper
 * creates the BookHistory table on first open and has no upgrade steps.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.dallalin.bookreader.core.setting.data.db.HistoryDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class HistoryContentManager extends ContentManager<OrmLiteSqliteOpenHelper> {

    /**
     * Assigned only by createHistoryHelper, so getHistoryDao returns null before the first helper
     * is created.
     */
    private HistoryDao mHistoryDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return createHistoryHelper(context, uid);
    }

    protected HistoryDatabaseHelper createHistoryHelper(Context context, long uid) {
        // uid 7 gives the file history_book_data_7; Locale.US keeps the number in ASCII digits.
        HistoryDatabaseHelper historyDatabaseHelper = new HistoryDatabaseHelper(context, String.format(Locale.US,"history_book_data_%d", uid));
        try {
            mHistoryDao = new HistoryDao(historyDatabaseHelper, historyDatabaseHelper.obtainDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return historyDatabaseHelper;
    }

    public HistoryDao getHistoryDao() {
        return mHistoryDao;
    }

    class HistoryDatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * onUpgrade does nothing, so raising this number without adding steps there leaves
         * existing tables as they are.
         */
        private static final int DATABASE_VERSION = 1;
        private Dao<BookHistory, String> cachedDao;

        HistoryDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookHistory.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        }

        Dao<BookHistory, String> obtainDao() throws java.sql.SQLException {
            // Cached until close, which resets it so the next call looks the Dao up again.
            if (null == cachedDao)
                cachedDao = getDao(BookHistory.class);
            return cachedDao;
        }

        @Override
        public void close() {
            super.close();
            cachedDao = null;
        }
    }
}
