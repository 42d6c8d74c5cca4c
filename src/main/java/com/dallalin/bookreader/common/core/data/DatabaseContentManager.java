/*
 * Specializes the generic content manager to the OrmLite SQLite open helper type by overriding its
 * per-account database factory.
 */
package com.dallalin.bookreader.common.core.data;

import android.content.Context;

import com.dallalin.bookreader.base.content.ContentManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class DatabaseContentManager extends ContentManager<OrmLiteSqliteOpenHelper> {

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long accountId) {
        return null;
    }

}
