/*
 * Reads and deletes a book's bookmarks through the ORMLite DAO; saving goes through the AbsDao
 * base.
 */
package com.dallalin.bookreader.core.reader.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * The bookmarks of each book.
 */
public class ReadConfig extends AbsDao<Bookmark, Long> {

    public ReadConfig(OrmLiteSqliteOpenHelper helper, Dao<Bookmark, Long> dao) {
        super(helper, dao);
    }

    /**
     * The book's bookmarks, newest first; null when the query fails.
     */
    public List<Bookmark> getBookmarks(String bookId) {
        try {
            // Descending on the generated id gives newest first; SelectArg binds the book id as a
            // query parameter instead of splicing it into the SQL.
            return dao.queryBuilder().orderBy("_id", false).where().eq("book_id", new SelectArg(bookId)).query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Deletes every bookmark of the book; a SQL failure is only logged, so callers can't tell it
     * happened.
     */
    public void remove(String bookId) {
        try {
            DeleteBuilder<Bookmark, Long> builder = dao.deleteBuilder();
            builder.where().eq("book_id", new SelectArg(bookId));
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
