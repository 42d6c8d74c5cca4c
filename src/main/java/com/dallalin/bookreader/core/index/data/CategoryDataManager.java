/*
 * Keeps each uid's CategoryHomeItem rows in their own ORMLite SQLite database. openDatabase builds
 * the helper, wraps its Integer-keyed DAO in a CategoryHomeDao and stores it for getCategoryStore,
 * which returns null before that.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.index.data.entity.CategoryHomeDao;
import com.dallalin.bookreader.core.index.data.entity.CategoryHomeItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/*分类存储管理*/
public class CategoryDataManager extends ContentManager {
    private CategoryHomeDao categoryStore;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return openDatabase(context, uid);
    }

    protected CategoryDatabase openDatabase(Context context, long uid) {
        // For uid 3 the file is "category_data_3". Locale.US keeps the digits ASCII.
        CategoryDatabase db = new CategoryDatabase(context, String.format(Locale.US, "category_data_%d", uid));
        try {
            categoryStore = new CategoryHomeDao(db, db.getCategoryDao());
            return db;
        } catch (SQLException ex) {
            // Rethrown unchecked because createDatabase declares no SQLException.
            throw new RuntimeException(ex);
        }
    }

    public CategoryHomeDao getCategoryStore() {
        return categoryStore;
    }

    class CategoryDatabase extends OrmLiteSqliteOpenHelper {

        /**
         * onUpgrade below is empty, so raising this number without adding steps leaves existing
         * tables as they are.
         */
        private static final int VERSION = 1;

        private Dao<CategoryHomeItem, Integer> categoryDao;

        CategoryDatabase(Context context, String dbName) {
            super(context, dbName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, CategoryHomeItem.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }

        /**
         * Fetched lazily and cached until close.
         */
        Dao<CategoryHomeItem, Integer> getCategoryDao() throws SQLException {
            if (categoryDao == null) {
                categoryDao = getDao(CategoryHomeItem.class);
            }
            return categoryDao;
        }

        @Override
        public void close() {
            super.close();
            // Forces a fresh DAO lookup after the helper is closed.
            categoryDao = null;
        }

    }
}
