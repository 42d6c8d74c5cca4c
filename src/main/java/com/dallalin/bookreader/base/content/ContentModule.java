/*
 * Eager singleton that builds managers by reflection. create() needs a public no-arg constructor
 * on the manager type, initializes the manager over CommonUtil.context with the single user id,
 * and returns a new instance on every call without caching.
 */
package com.dallalin.bookreader.base.content;

import com.dallalin.bookreader.base.CommonUtil;

/**
 * Creates the managers' stores over the application's context.
 */
public class ContentModule {

    /**
     * The app has no accounts: every store belongs to this user id.
     */
    private static final long DEFAULT_UID = 0;

    private static final ContentModule instance = new ContentModule();

    ContentModule() {
    }

    public static ContentModule getInstance() {
        return instance;
    }

    /**
     * A new manager of the given type with its database opened.
     */
    public <T extends ContentManager> T create(Class<T> type) {
        try {
            T manager = type.newInstance();
            manager.init(CommonUtil.context, DEFAULT_UID);
            return manager;
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures are rethrown unchecked, so callers are not forced to handle
            // them.
            throw new IllegalStateException(e);
        }
    }

}
