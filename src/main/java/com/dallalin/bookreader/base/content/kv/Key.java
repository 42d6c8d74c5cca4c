/*
 * Describes the contract of a key-value key: an enum implements Key and carries Scope to pick its
 * preference file and mode. Each constant carries Field with the value's type and default, and
 * both are kept at runtime so a reader can look them up by reflection.
 */
package com.dallalin.bookreader.base.content.kv;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A key of a content manager's key-value store, implemented by enums. The enum's {@link Scope}
 * names the store, each constant's {@link Field} gives its type and default value.
 */
public interface Key {

    /**
     * Every enum's own name() satisfies this, so an enum implements Key without writing it.
     */
    String name();

    /**
     * The store of an enum of keys: one preference file per enum, opened with this mode.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Scope {
        int mode() default Context.MODE_PRIVATE;
    }

    /**
     * The type of a key's value and its default; a numeric default is given as doubleValue,
     * a key without one defaults to its type's zero.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Field {
        Class<?> type();

        boolean booleanValue() default false;

        double doubleValue() default 0;
    }

}
