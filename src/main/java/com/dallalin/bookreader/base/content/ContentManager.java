/*
 * Base class for a manager's storage. ContentModule calls init() with the context and user id, and
 * init() opens the database through the subclass. The key-value accessors derive everything from
 * the Key enum constant itself: its declaring enum names the SharedPreferences file and may set
 * the mode through Key.Scope, its name is the entry key, and the Key.Field annotation on the
 * constant supplies the default.
 */
package com.dallalin.bookreader.base.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallalin.bookreader.base.content.kv.Key;

/**
 * The store of one manager: a database of type T opened by {@link #createDatabase} and a typed
 * key-value store over {@link Key} enums, kept in SharedPreferences.
 *
 * @param <T> the database type.
 */
public abstract class ContentManager<T> {

    private Context context;

    /**
     * Opens this manager's database for the given user; called once by {@link ContentModule#create}.
     */
    protected abstract T createDatabase(Context context, long uid);

    void init(Context context, long uid) {
        this.context = context;
        // The returned database is not kept here, so a subclass that needs it has to store it
        // itself.
        createDatabase(context, uid);
    }

    private SharedPreferences preferences(Key key) {
        Class<?> type = ((Enum<?>) key).getDeclaringClass();
        Key.Scope scope = type.getAnnotation(Key.Scope.class);
        return context.getSharedPreferences(type.getName(), scope != null ? scope.mode() : Context.MODE_PRIVATE);
    }

    private static Key.Field field(Key key) {
        try {
            // A Key that is not an enum constant fails the cast, and a constant without Key.Field
            // yields null, which makes the getters throw NullPointerException when they read the
            // default.
            return ((Enum<?>) key).getDeclaringClass().getField(key.name()).getAnnotation(Key.Field.class);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean getBoolean(Key key) {
        return preferences(key).getBoolean(key.name(), field(key).booleanValue());
    }

    public void setBoolean(Key key, boolean value) {
        preferences(key).edit().putBoolean(key.name(), value).apply();
    }

    public int getInt(Key key) {
        // Numeric defaults all come from doubleValue() and are narrowed, so 2.7 becomes 2 for int
        // and long.
        return preferences(key).getInt(key.name(), (int) field(key).doubleValue());
    }

    public void setInt(Key key, int value) {
        preferences(key).edit().putInt(key.name(), value).apply();
    }

    public long getLong(Key key) {
        return preferences(key).getLong(key.name(), (long) field(key).doubleValue());
    }

    public void setLong(Key key, long value) {
        preferences(key).edit().putLong(key.name(), value).apply();
    }

    public float getFloat(Key key) {
        return preferences(key).getFloat(key.name(), (float) field(key).doubleValue());
    }

    public void setFloat(Key key, float value) {
        preferences(key).edit().putFloat(key.name(), value).apply();
    }

}
