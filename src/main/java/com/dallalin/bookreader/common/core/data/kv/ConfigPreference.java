/*
 * Private-mode preference keys, each annotated with its stored type; the first-launch flag
 * defaults to true and the interstitial time is a long.
 */
package com.dallalin.bookreader.common.core.data.kv;

import android.content.Context;

import com.dallalin.bookreader.base.content.kv.Key;

@Key.Scope(mode = Context.MODE_PRIVATE)
public enum ConfigPreference implements Key {

    @Field(type = boolean.class, booleanValue = true)
    FIRST_LAUNCH,

    @Field(type = long.class)
    LAST_INTERSTITIAL_TIME,

}
