/*
 * Holds each shelf book's chapter list as rows, reads it back in insertion order and replaces it
 * as a whole.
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
 * The stored chapter lists of the shelf books, one ChapterRecord per chapter.
 */
public class ReadStatus extends AbsDao<ChapterRecord, Long> {

    public ReadStatus(OrmLiteSqliteOpenHelper helper, Dao<ChapterRecord, Long> dao) {
        super(helper, dao);
    }

    /**
     * The book's chapters in list order; null when the query fails.
     */
    public List<ChapterRecord> getChapters(String bookId) {
        try {
            // Ascending generated id returns the chapters in the order they were saved, which is
            // the list order.
            return dao.queryBuilder().orderBy("_id", true).where().eq("book_id", new SelectArg(bookId)).query();
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    /**
     * Replaces the book's stored list.
     */
    public void saveChapters(String bookId, List<ChapterRecord> chapters) {
        // Deleting first stops old chapters from mixing with the new list; if the delete fails it
        // is only logged, and the new rows are still saved.
        remove(bookId);
        saveAll(chapters);
    }

    /**
     * Deletes all chapter rows of the book; errors are logged, not thrown.
     */
    public void remove(String bookId) {
        try {
            DeleteBuilder<ChapterRecord, Long> builder = dao.deleteBuilder();
            builder.where().eq("book_id", new SelectArg(bookId));
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
