/*
 * Reads TimestampedEntity rows keyed by strings, replacing the plain queryAll with one sorted on
 * the timestamp column.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class RecentDao extends AbsDao<TimestampedEntity, String> {

    public RecentDao(OrmLiteSqliteOpenHelper helper, Dao<TimestampedEntity, String> dao) {
        super(helper, dao);
    }

    // Newest entries first
    @Override
    public List<TimestampedEntity> queryAll() {
        try {
            QueryBuilder<TimestampedEntity, String> queryBuilder = dao.queryBuilder();
            // false means descending: a row with timestamp 200 comes before one with 100. When the
            // query fails, null is returned after KLog.e.
            queryBuilder.orderBy("timestamp", false);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }


}
