/*
 * Keeps each uid's ranking data in its own ORMLite SQLite database with two tables,
 * RankingHomeItem keyed by String and IntKeyEntity keyed by Integer. openDatabase builds the
 * helper and wraps the two DAOs in RankingHomeDao and IntKeyGenericDao. It publishes them through
 * volatile fields so the getters can read them from other threads.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.core.index.data.entity.IntKeyGenericDao;
import com.dallalin.bookreader.core.index.data.entity.IntKeyEntity;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeDao;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/*排行存储管理*/
public class RankingDataManager extends ContentManager {
    /**
     * volatile makes a store assigned in openDatabase visible to a thread that calls the getter
     * later. Both fields are null until openDatabase runs.
     */
    private volatile RankingHomeDao rankingStore;
    private volatile IntKeyGenericDao rankingItemStore;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return openDatabase(context, uid);
    }

    protected RankingDatabase openDatabase(Context context, long uid) {
        // For uid 5 the file is "ranking_data_5". Locale.US keeps the digits ASCII.
        RankingDatabase db = new RankingDatabase(context, String.format(Locale.US, "ranking_data_%d", uid));
        try {
            // The stores are assigned one after the other. If the second DAO lookup throws,
            // rankingStore already points at the new helper while rankingItemStore keeps its
            // earlier value.
            rankingStore = new RankingHomeDao(db, db.getRankingDao());
            rankingItemStore = new IntKeyGenericDao(db, db.getRankingItemDao());
            return db;
        } catch (SQLException ex) {
            // Rethrown unchecked because createDatabase declares no SQLException.
            throw new RuntimeException(ex);
        }
    }

    public RankingHomeDao getRankingStore() {
        return rankingStore;
    }

    public IntKeyGenericDao getRankingItemStore() {
        return rankingItemStore;
    }

    class RankingDatabase extends OrmLiteSqliteOpenHelper {

        private static final int VERSION = 1;

        private Dao<RankingHomeItem, String> rankingDao;
        private Dao<IntKeyEntity, Integer> rankingItemDao;

        RankingDatabase(Context context, String dbName) {
            super(context, dbName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, RankingHomeItem.class);
                // Both tables are created in the same onCreate. If the first call throws, the
                // second table is not created.
                TableUtils.createTable(connectionSource, IntKeyEntity.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }

        Dao<RankingHomeItem, String> getRankingDao() throws SQLException {
            if (rankingDao == null) {
                rankingDao = getDao(RankingHomeItem.class);
            }
            return rankingDao;
        }


        /**
         * Lazily fetched and cached until close.
         */
        Dao<IntKeyEntity, Integer> getRankingItemDao() throws SQLException {
            if (rankingItemDao == null) {
                rankingItemDao = getDao(IntKeyEntity.class);
            }
            return rankingItemDao;
        }

        @Override
        public void close() {
            // After super.close the cached DAOs are dropped so later lookups fetch new ones.
            super.close();
            rankingDao = null;
            rankingItemDao = null;
        }
    }
}
