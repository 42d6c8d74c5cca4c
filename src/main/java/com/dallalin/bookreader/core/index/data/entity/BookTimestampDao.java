/*
 * Reads and writes BookTimestamp rows through the ORMLite dao held by AbsDao: one lookup by the
 * book_id column and two single-column updates keyed by the row's numeric id. Each method catches
 * SQLException, passes it to KLog.e and returns null or -1 instead of throwing, so callers must
 * check the result.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class BookTimestampDao extends AbsDao<BookTimestamp, Long> {

    public BookTimestampDao(OrmLiteSqliteOpenHelper helper, Dao<BookTimestamp, Long> dao) {
        super(helper, dao);
    }

    /**
     * Only the first matching row is returned; if several rows share a book_id, which one comes
     * back depends on the row order of the query.
     */
    public BookTimestamp findByBookId(String id) {
        try {
            QueryBuilder<BookTimestamp, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("book_id", id);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Both update methods match the primary id, not book_id, so the id usually comes from a row
     * found by findByBookId; the result is the number of rows changed, 0 when no row has that id.
     */
    public int updateZsTimestamp(long id, long val) {
        try {
            UpdateBuilder<BookTimestamp, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("zs_timestamp", val);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    public int updateJstTimestamp(long id, long val) {
        try {
            UpdateBuilder<BookTimestamp, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("jst_timestamp", val);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }
}
