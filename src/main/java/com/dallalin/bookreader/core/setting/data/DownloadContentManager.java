/*
 * Opens a per-user SQLite database of download records through OrmLite and exposes a
 * DownloadBookDao over it. createDatabase delegates to createDownloadHelper, which builds the
 * helper, takes its cached Dao and wraps both in the DownloadBookDao kept in mDownloadBookDao. The
 * inner helper creates the DownloadBook table on first open and adds the api_channel column when
 * upgrading from version 1.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class DownloadContentManager extends ContentManager<OrmLiteSqliteOpenHelper> {

    /**
     * Set only inside createDownloadHelper, so getDownloadDao returns null until that has run, and
     * each later call replaces it with a DAO over the new helper.
     */
    private DownloadBookDao mDownloadBookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return createDownloadHelper(context, uid);
    }

    protected DownloadDatabaseHelper createDownloadHelper(Context context, long uid) {
        // Each user id gets its own file: uid 42 gives download_book_data_42, and Locale.US keeps
        // the digits ASCII whatever the device locale.
        DownloadDatabaseHelper downloadDatabaseHelper = new DownloadDatabaseHelper(context, String.format(Locale.US,"download_book_data_%d", uid));
        try {
            mDownloadBookDao = new DownloadBookDao(downloadDatabaseHelper, downloadDatabaseHelper.obtainDao());
        } catch (SQLException e) {
            // A failed Dao lookup becomes an unchecked exception, so no helper is returned without
            // a matching DAO.
            throw new RuntimeException(e);
        }
        return downloadDatabaseHelper;
    }

    public DownloadBookDao getDownloadDao() {
        return mDownloadBookDao;
    }

    class DownloadDatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Files opened at a lower version go through onUpgrade with that version as oldVersion.
         */
        private static final int DATABASE_VERSION = 2;
        private Dao<DownloadBook, String> cachedDao;

        DownloadDatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, DownloadBook.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Version 2 adds the api_channel column
            if (oldVersion < 2) {
                try {
                    // Rows created before version 2 read api_channel as 0. An error is rethrown, so
                    // the upgrade is rolled back and the file keeps its version until it succeeds.
                    database.execSQL("ALTER TABLE book_download ADD COLUMN api_channel INTEGER DEFAULT 0");
                } catch (Exception e) {
                    throw e;
                }
            }
        }

        Dao<DownloadBook, String> obtainDao() throws java.sql.SQLException {
            // Fetched once per helper and then reused; close clears it so the next call looks the
            // Dao up again.
            if (null == cachedDao)
                cachedDao = getDao(DownloadBook.class);
            return cachedDao;
        }

        @Override
        public void close() {
            super.close();
            cachedDao = null;
        }
    }
}
