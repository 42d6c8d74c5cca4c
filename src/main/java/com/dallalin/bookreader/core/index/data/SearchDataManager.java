/*
 * Keeps each uid's search data in its own ORMLite SQLite database. BulkEntity rows are wrapped in
 * a ReplaceAllDao for search results, and TimestampedEntity rows in a RecentDao for search
 * history. openDatabase builds the helper and both wrappers, and the getters return null until it
 * has run.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.index.data.entity.RecentDao;
import com.dallalin.bookreader.core.index.data.entity.ReplaceAllDao;
import com.dallalin.bookreader.core.index.data.entity.BulkEntity;
import com.dallalin.bookreader.core.index.data.entity.TimestampedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/*搜索存储管理*/
public class SearchDataManager extends ContentManager {
    private ReplaceAllDao searchStore;
    private RecentDao searchHistoryStore;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return openDatabase(context, uid);
    }

    protected SearchDatabase openDatabase(Context context, long uid) {
        // For uid 9 the file is "search_data_9". Locale.US keeps the digits ASCII.
        SearchDatabase db = new SearchDatabase(context, String.format(Locale.US, "search_data_%d", uid));
        try {
            searchStore = new ReplaceAllDao(db, db.getSearchDao());
            // History goes through the DAO for TimestampedEntity, the table that
            // getSearchSuggestDao returns.
            searchHistoryStore = new RecentDao(db, db.getSearchSuggestDao());
            return db;
        } catch (SQLException ex) {
            // Rethrown unchecked because createDatabase declares no SQLException.
            throw new RuntimeException(ex);
        }
    }

    public ReplaceAllDao getSearchStore() {
        return searchStore;
    }

    public RecentDao getSearchHistoryStore() {
        return searchHistoryStore;
    }

    class SearchDatabase extends OrmLiteSqliteOpenHelper {

        /**
         * onUpgrade is empty at this version. A later schema change needs steps there before this
         * number is raised.
         */
        private static final int VERSION = 1;

        private Dao<BulkEntity, String> searchDao;
        private Dao<TimestampedEntity, String> searchSuggestDao;

        SearchDatabase(Context context, String dbName) {
            super(context, dbName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BulkEntity.class);
                TableUtils.createTable(connectionSource, TimestampedEntity.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }

        /**
         * Both getters cache their DAO for the helper's lifetime, and close resets them.
         */
        Dao<BulkEntity, String> getSearchDao() throws SQLException {
            if (searchDao == null) {
                searchDao = getDao(BulkEntity.class);
            }
            return searchDao;
        }

        Dao<TimestampedEntity, String> getSearchSuggestDao() throws SQLException {
            if (searchSuggestDao == null) {
                searchSuggestDao = getDao(TimestampedEntity.class);
            }
            return searchSuggestDao;
        }

        @Override
        public void close() {
            // Clearing the cached DAOs after close makes the next getter call look them up again.
            super.close();
            searchDao = null;
            searchSuggestDao = null;
        }
    }
}
