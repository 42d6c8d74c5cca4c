/*
 * Binds IntKeyEntity rows with Integer keys to AbsDao without adding any query, so only what
 * AbsDao itself offers is available.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.content.db.AbsDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

public class IntKeyGenericDao extends AbsDao<IntKeyEntity, Integer> {

    public IntKeyGenericDao(OrmLiteSqliteOpenHelper helper, Dao<IntKeyEntity, Integer> dao) {
        super(helper, dao);
    }
}
