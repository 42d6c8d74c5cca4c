/*
 * Keeps each uid's bookshelf as a CollectedBook table in its own SQLite database through ORMLite.
 * openDatabase builds the helper and wraps its DAO in a CollectedBookDao that getBookshelfStore
 * returns. That field stays null until openDatabase runs. The helper is at schema version 4: new
 * files get the full table from onCreate, and older files are brought forward by the ALTER steps
 * in onUpgrade.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.index.data.entity.CollectedBookDao;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/*书架存储管理*/
public class BookshelfDataManager extends ContentManager {
    private CollectedBookDao bookshelfStore;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return openDatabase(context, uid);
    }

    protected BookshelfDatabase openDatabase(Context context, long uid) {
        // For uid 7 the file is "bookshelf_data_7". Locale.US keeps the digits ASCII.
        BookshelfDatabase db = new BookshelfDatabase(context, String.format(Locale.US, "bookshelf_data_%d", uid));
        try {
            bookshelfStore = new CollectedBookDao(db, db.getCollectedBookDao());
            return db;
        } catch (SQLException ex) {
            // Wrapped unchecked because createDatabase cannot throw SQLException.
            throw new RuntimeException(ex);
        }
    }

    public CollectedBookDao getBookshelfStore() {
        return bookshelfStore;
    }

    class BookshelfDatabase extends OrmLiteSqliteOpenHelper {

        private static final int VERSION = 4;

        private Dao<CollectedBook, String> collectedBookDao;

        BookshelfDatabase(Context context, String dbName) {
            super(context, dbName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                // A new database is built from CollectedBook as it is now and gets version 4
                // directly, so onUpgrade does not run for it.
                TableUtils.createTable(connectionSource, CollectedBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // The checks are cumulative, not else-if. For oldVersion 2 the first step is
                // skipped and the version 3 and version 4 steps both run, adding api_channel,
                // changed_api_channel and changed_api_param.
                if (oldVersion < 2) {
                    // Rows that already exist get sequence 99999. Column names here must match the
                    // columns CollectedBook maps to.
                    db.execSQL("ALTER TABLE collected_book ADD COLUMN sequence INTEGER DEFAULT 99999");
                }
                if (oldVersion < 3) {
                    db.execSQL("ALTER TABLE collected_book ADD COLUMN api_channel INTEGER DEFAULT 0");
                }
                if (oldVersion < 4) {
                    db.execSQL("ALTER TABLE collected_book ADD COLUMN changed_api_channel INTEGER DEFAULT -1");
                    // This column has no DEFAULT, so rows that already exist hold NULL in
                    // changed_api_param.
                    db.execSQL("ALTER TABLE collected_book ADD COLUMN changed_api_param TEXT");
                }
            } catch (android.database.SQLException e) {
                // Rethrown so that the upgrade is rolled back and the version kept: the next open
                // runs every missing step again.
                throw e;
            }
        }

        /**
         * Fetched once and cached until close resets it.
         */
        Dao<CollectedBook, String> getCollectedBookDao() throws SQLException {
            if (collectedBookDao == null) {
                collectedBookDao = getDao(CollectedBook.class);
            }
            return collectedBookDao;
        }

        @Override
        public void close() {
            super.close();
            collectedBookDao = null;
        }
    }
}
