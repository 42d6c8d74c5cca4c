/*
 * Keeps a separate ORMLite SQLite database for each uid, holding BookApiEntity and BookTimestamp
 * rows. createDatabase hands off to openDatabase, which builds the helper, fetches its two DAOs
 * and wraps them in BookUpdateDao and BookTimestampDao. It stores both wrappers in fields. The
 * getters return whatever openDatabase last stored, which is null before it has run.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.data.entity.BookTimestamp;
import com.dallalin.bookreader.core.index.data.entity.BookTimestampDao;
import com.dallalin.bookreader.core.index.data.entity.BookUpdateDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/*书籍接口数据存储管理*/
public class BookApiDataManager extends ContentManager {
    private BookUpdateDao bookApi;
    private BookTimestampDao timestampApi;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return openDatabase(context, uid);
    }

    protected BookApiDatabase openDatabase(Context context, long uid) {
        // For uid 42 the file name is "book_api_data_42". Locale.US keeps the digits ASCII
        // whatever the device locale is.
        BookApiDatabase db = new BookApiDatabase(context, String.format(Locale.US, "book_api_data_%d", uid));
        try {
            // Both wrappers share the same helper instance, db, that is returned below, so they
            // work against one database file.
            bookApi = new BookUpdateDao(db, db.getBookDao());
            timestampApi = new BookTimestampDao(db, db.getChapterDao());
            return db;
        } catch (SQLException ex) {
            // createDatabase declares no checked exception, so a failed DAO lookup is rethrown
            // unchecked.
            throw new RuntimeException(ex);
        }
    }

    public BookUpdateDao getBookApi() {
        return this.bookApi;
    }

    public BookTimestampDao getTimestampApi() {
        return this.timestampApi;
    }

    /**
     * At VERSION 1 onUpgrade is empty. Raising VERSION without adding steps there leaves existing
     * tables unchanged.
     */
    class BookApiDatabase extends OrmLiteSqliteOpenHelper {

        private static final int VERSION = 1;

        private Dao<BookApiEntity, Long> bookDao;
        private Dao<BookTimestamp, Long> chapterDao;

        BookApiDatabase(Context context, String dbName) {
            super(context, dbName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookApiEntity.class);
                TableUtils.createTable(connectionSource, BookTimestamp.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }

        /**
         * Caches the DAO, so getDao runs once for each helper until close clears the cache.
         */
        Dao<BookApiEntity, Long> getBookDao() throws SQLException {
            if (bookDao == null) {
                bookDao = getDao(BookApiEntity.class);
            }
            return bookDao;
        }

        Dao<BookTimestamp, Long> getChapterDao() throws SQLException {
            if (chapterDao == null) {
                chapterDao = getDao(BookTimestamp.class);
            }
            return chapterDao;
        }

        @Override
        public void close() {
            super.close();
            // Clearing the cached DAOs makes the next getter call fetch them again rather than
            // reuse ones tied to the closed helper.
            bookDao = null;
            chapterDao = null;
        }
    }

}
