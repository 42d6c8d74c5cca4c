/*
 * Looks up and deletes a book's reading place by its book id, the ReadRecord key.
 */
package com.dallalin.bookreader.core.reader.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Where each book was left (ReadRecord by book id).
 */
public class ReadTheme extends AbsDao<ReadRecord, String> {

    public ReadTheme(OrmLiteSqliteOpenHelper helper, Dao<ReadRecord, String> dao) {
        super(helper, dao);
    }

    /**
     * Null when the book has no record.
     */
    public ReadRecord getRecord(String bookId) {
        // Looks up the row by its primary key, the book id.
        return query(bookId);
    }

    public void remove(String bookId) {
        try {
            // Deletes by primary key; a book with no record simply matches no row.
            dao.deleteById(bookId);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
