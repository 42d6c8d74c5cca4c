package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Fixes the entity and key types for history rows, and lists them newest first.
 */
public class HistoryDao extends AbsDao<BookHistory, String> {

    public HistoryDao(OrmLiteSqliteOpenHelper sqliteOpenHelper, Dao<BookHistory, String> dao) {
        super(sqliteOpenHelper, dao);
    }

    // Most recently read first; null when the query fails
    @Override
    public List<BookHistory> queryAll() {
        try {
            QueryBuilder<BookHistory, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("read_time", false);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }
}
