/*
 * Wraps one OrmLite DAO so that callers get plain results instead of SQLException: each method
 * makes one DAO call inside try, and on failure it logs the exception through KLog and returns a
 * marker value. Subclasses pass the helper and the DAO once. The helper is only used for the
 * connection source that saveAll's transaction runs on.
 */
package com.dallalin.bookreader.base.content.db;

import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Common calls over one OrmLite DAO. SQL errors are logged, never thrown: a query answers null,
 * save false, an update or delete -1.
 *
 * @param <T> the entity type.
 * @param <K> the id type.
 */
public abstract class AbsDao<T, K> {

    protected final OrmLiteSqliteOpenHelper mHelper;
    protected final Dao<T, K> dao;

    public AbsDao(OrmLiteSqliteOpenHelper helper, Dao<T, K> dao) {
        this.mHelper = helper;
        this.dao = dao;
    }

    /**
     * Returns every row of the table; an empty table gives an empty list, so null only means that
     * the query failed.
     */
    public List<T> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * The row with this id, or null when there is none or the query fails.
     */
    public T query(K id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Inserts the row; false when it was not inserted.
     */
    public boolean save(T entity) {
        try {
            // create answers the number of rows inserted, so anything but exactly one counts as
            // not saved.
            return dao.create(entity) == 1;
        } catch (SQLException e) {
            KLog.e(e);
            return false;
        }
    }

    /**
     * Inserts all rows in one transaction; on a failure none is kept.
     */
    public void saveAll(final List<T> entities) {
        try {
            // callInTransaction rolls the transaction back and rethrows when the callable throws;
            // that exception is logged here and the caller is not told.
            new TransactionManager(mHelper.getConnectionSource()).callInTransaction(() -> {
                for (T entity : entities) {
                    dao.create(entity);
                }
                return true;
            });
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * Returns the rows changed, or -1 on failure.
     */
    public int update(T entity) {
        try {
            return dao.update(entity);
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    public void createOrUpdate(T entity) {
        try {
            // Inserts when no row has the entity's id and otherwise updates that row; the outcome
            // is not reported.
            dao.createOrUpdate(entity);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    /**
     * Returns the rows deleted, or -1 on failure.
     */
    public int delete(T entity) {
        try {
            return dao.delete(entity);
        } catch (SQLException e) {
            KLog.e(e);
            return -1;
        }
    }

    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

}
