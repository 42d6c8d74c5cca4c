/*
 * Loads the stored ranking_home_item rows of one rank type, one of the RANK_TYPE constants of
 * RankingHomeItem.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class RankingHomeDao extends AbsDao<RankingHomeItem, String> {

    public RankingHomeDao(OrmLiteSqliteOpenHelper helper, Dao<RankingHomeItem, String> dao) {
        super(helper, dao);
    }


    /**
     * Returns an empty list when no row has that type, and null when the query throws after the
     * exception is passed to KLog.e.
     */
    public List<RankingHomeItem> findByRankType(int rankType) {
        try {
            QueryBuilder<RankingHomeItem, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("rank_type", rankType);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

}
