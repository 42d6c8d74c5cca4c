/*
 * Lists the setting keys under Key.Scope; each constant's Key.Field annotation declares its value
 * type and, for some, a preset value.
 */
package com.dallalin.bookreader.core.setting.data.kv;

import com.dallalin.bookreader.base.content.kv.Key;

@Key.Scope
public enum SettingPreference implements Key {


    @Key.Field(type = boolean.class, booleanValue = true)
    ALARM_ENABLED,
    @Key.Field(type = int.class)
    LANGUAGE,
    @Key.Field(type = int.class, doubleValue = -1)
    GENDER,
    @Key.Field(type = boolean.class, booleanValue = false)
    CLEAN_SOURCE_176
}
