/*
 * Makes the BulkEntity table hold just the rows of the last list passed to replaceAll, by emptying
 * it and writing the list inside one ORMLite transaction.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

public class ReplaceAllDao extends AbsDao<BulkEntity, String> {

    public ReplaceAllDao(OrmLiteSqliteOpenHelper helper, Dao<BulkEntity, String> dao) {
        super(helper, dao);
    }

    // Clears the table and writes the given rows in one transaction
    public void replaceAll(final List<BulkEntity> bulkEntities) {
        try {
            new TransactionManager(mHelper.getConnectionSource()).callInTransaction(
                    () -> {
                        // A delete builder with no where clause removes every row, so an empty
                        // list leaves the table empty. If any write throws, the whole transaction,
                        // delete included, is rolled back and the old rows remain.
                        dao.deleteBuilder().delete();
                        for(BulkEntity b: bulkEntities){
                            dao.createOrUpdate(b);
                        }
                        return true;
                    }
            );
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

}
