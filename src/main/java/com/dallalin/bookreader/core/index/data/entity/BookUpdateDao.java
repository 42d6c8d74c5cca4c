/*
 * Queries and updates BookApiEntity rows, which have a generated Long id and are grouped by
 * book_id, with api_channel telling apart the rows of one book. Lookups return null and updates
 * return -1 once a SQLException has been passed to KLog.e.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class BookUpdateDao extends AbsDao<BookApiEntity, Long> {

    public BookUpdateDao(OrmLiteSqliteOpenHelper helper, Dao<BookApiEntity, Long> dao) {
        super(helper, dao);
    }

    /**
     * Returns the first row whose book_id and api_channel match, or null when none does. A failed
     * query also yields null, so the two cases look alike.
     */
    public BookApiEntity findByBookId(String id, int apiChannel) {
        try {
            QueryBuilder<BookApiEntity, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("book_id", id).and().eq("api_channel", apiChannel);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Gives the rows of every channel for the book: an empty list when there are none, and null
     * only when the query throws.
     */
    public List<BookApiEntity> findAllByBookId(String id) {
        try {
            QueryBuilder<BookApiEntity, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("book_id", id);
            return queryBuilder.query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Matches on book_id alone, so last_update and last_chapter are overwritten in the rows of
     * every channel for that book. The return value is that row count, for example 3 when the book
     * has rows for three channels.
     */
    public int updateLastUpdate(String id, String lastUpdate, String lastChapter) {
        try {
            UpdateBuilder<BookApiEntity, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("book_id", id);
            updateBuilder.updateColumnValue("last_update", lastUpdate);
            updateBuilder.updateColumnValue("last_chapter", lastChapter);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

}
