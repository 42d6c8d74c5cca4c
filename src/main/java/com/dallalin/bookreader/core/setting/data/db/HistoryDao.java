package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

/**
 * Adds nothing to AbsDao. It only fixes the entity and key types for history rows.
 */
public class HistoryDao extends AbsDao<BookHistory, String> {

    public HistoryDao(OrmLiteSqliteOpenHelper sqliteOpenHelper, Dao<BookHistory, String> dao) {
        super(sqliteOpenHelper, dao);
    }
}
