/*
 * Persists CollectedBook rows: queryAll returns the collection in sequence order, saveAll rewrites
 * many books at once, and each update method rewrites a few columns of one book found by its id.
 * The single-row updates return the number of rows changed, 0 when the id is absent, and -1 after
 * a SQLException is passed to KLog.e. A book's place in the list changes only by writing a new
 * sequence value with updateSequence, since that column alone decides the order of queryAll.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class CollectedBookDao extends AbsDao<CollectedBook, String> {

    public CollectedBookDao(OrmLiteSqliteOpenHelper helper, Dao<CollectedBook, String> dao) {
        super(helper, dao);
    }

    @Override
    public List<CollectedBook> queryAll() {
        try {
            QueryBuilder<CollectedBook, String> queryBuilder = dao.queryBuilder();
            // Ascending, so the smallest sequence comes first; on failure the stack trace is
            // printed and null is returned instead of a list.
            queryBuilder.orderBy("sequence", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Updates all given books in a single transaction
    public void saveAll(final List<CollectedBook> collectedBooks) {
        try {
            // Uses update, not create, so books missing from the table are not inserted. If any
            // update throws, the transaction is rolled back, no book is changed, and the method
            // still returns normally after logging.
            new TransactionManager(mHelper.getConnectionSource()).callInTransaction(
                    () -> {
                        for(CollectedBook c: collectedBooks){
                            dao.update(c);
                        }
                        return true;
                    }
            );
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * source and source_id are written together; after a non-empty source is stored,
     * CollectedBook.isSourceEmpty reports false for that book.
     */
    public int updateSource(String id, String source, String sourceId) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("source", source);
            updateBuilder.updateColumnValue("source_id", sourceId);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    public int updateSequence(String id, long sequence) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("sequence", sequence);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * Both columns are set by one UPDATE statement, so either both change or neither does.
     */
    public int updateUpdateFlagAndReadDate(String id, boolean isUpdate, String readDate) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("is_update", isUpdate);
            updateBuilder.updateColumnValue("last_read_date", readDate);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * Leaves is_serial untouched; updateChapter also sets it.
     */
    public int updateUpdateStatus(String id, boolean isUpdate, String update, String lastChapter) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("is_update", isUpdate);
            updateBuilder.updateColumnValue("updated", update);
            updateBuilder.updateColumnValue("last_chapter", lastChapter);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    /**
     * Does the work of updateUpdateStatus and also writes is_serial, so all four columns are
     * refreshed in one statement.
     */
    public int updateChapter(String id, boolean isSerial, boolean isUpdate,
                                  String update, String lastChapter) {
        try {
            UpdateBuilder<CollectedBook, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("is_serial", isSerial);
            updateBuilder.updateColumnValue("is_update", isUpdate);
            updateBuilder.updateColumnValue("updated", update);
            updateBuilder.updateColumnValue("last_chapter", lastChapter);
            return updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }
}
