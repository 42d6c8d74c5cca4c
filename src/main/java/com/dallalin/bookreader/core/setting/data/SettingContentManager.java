/*
 * Supplies no database: createDatabase returns null for every context and user id, so no per-user
 * helper is built here.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;

import com.dallalin.bookreader.base.content.ContentManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SettingContentManager extends ContentManager<OrmLiteSqliteOpenHelper> {

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return null;
    }
}
