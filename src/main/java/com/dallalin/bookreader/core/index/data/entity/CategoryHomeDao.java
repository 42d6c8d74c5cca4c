/*
 * Fetches the stored category_home_item rows of one category type, such as
 * CategoryHomeItem.CATEGORY_TYPE_MALE, through the ORMLite dao from AbsDao.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CategoryHomeDao extends AbsDao<CategoryHomeItem, Integer> {

    public CategoryHomeDao(OrmLiteSqliteOpenHelper helper, Dao<CategoryHomeItem, Integer> dao) {
        super(helper, dao);
    }
    

    /**
     * Returns an empty list when no row has that type, and null when the query throws after the
     * exception is passed to KLog.e.
     */
    public List<CategoryHomeItem> findByCategoryType(int type) {
        try {
            QueryBuilder<CategoryHomeItem, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("category_type", type);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

}
