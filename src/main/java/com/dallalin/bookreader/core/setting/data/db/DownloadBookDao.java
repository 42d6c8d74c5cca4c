/*
 * Adds targeted writes for download records to the generic DAO: deleting a record by id and
 * updating its status, timestamp or chapter progress in place. Every method catches SQLException,
 * logs it with KLog and returns normally, so callers cannot tell a failed write from a successful
 * one.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class DownloadBookDao extends AbsDao<DownloadBook, String> {

    public DownloadBookDao(OrmLiteSqliteOpenHelper sqliteOpenHelper, Dao<DownloadBook, String> dao) {
        super(sqliteOpenHelper, dao);
    }

    public void removeBook(String bookId) {
        try {
            // Deleting an id that has no row is not an error; the call just removes nothing.
            dao.deleteById(bookId);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    public void updateStatusAndTimestamp(String bookId, int status, long timestamp) {
        try {
            UpdateBuilder<DownloadBook, String> updateBuilder = dao.updateBuilder();
            Where<DownloadBook, String> where = updateBuilder.where();
            where.eq("book_id", bookId);
            updateBuilder.updateColumnValue("status", status);
            updateBuilder.updateColumnValue("timestamp", timestamp);
            // Both columns are set in one UPDATE statement, so status and timestamp change
            // together or not at all.
            updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    public void updateStatus(String bookId, int status) {
        try {
            UpdateBuilder<DownloadBook, String> updateBuilder = dao.updateBuilder();
            Where<DownloadBook, String> where = updateBuilder.where();
            where.eq("book_id", bookId);
            updateBuilder.updateColumnValue("status", status);
            updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    public void updateChapterProgress(String bookId, int currentChapter, int lastChapter) {
        try {
            UpdateBuilder<DownloadBook, String> updateBuilder = dao.updateBuilder();
            Where<DownloadBook, String> where = updateBuilder.where();
            where.eq("book_id", bookId);
            updateBuilder.updateColumnValue("current_chapter", currentChapter);
            updateBuilder.updateColumnValue("last_chapter", lastChapter);
            updateBuilder.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
