/*
 * Singleton that keeps app-wide values in a DatabaseContentManager obtained through
 * BaseManager.create: the first-launch flag and the time an interstitial was last shown.
 */
package com.dallalin.bookreader.common.core.config;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.data.DatabaseContentManager;
import com.dallalin.bookreader.common.core.data.kv.ConfigPreference;

/**
 * 应用设置管理（存储首次启动标记、插屏广告展示时间等）。
 */
public class AppSettings extends BaseManager {

    private static AppSettings instance = new AppSettings();
    private DatabaseContentManager preferences = create(DatabaseContentManager.class);

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * 是否首次启动应用。
     */
    public boolean isFirstLaunch() {
        return preferences.getBoolean(ConfigPreference.FIRST_LAUNCH);
    }

    /**
     * 设置首次启动标记。
     */
    public void setFirstLaunch(boolean value) {
        preferences.setBoolean(ConfigPreference.FIRST_LAUNCH, value);
    }

    /**
     * 检查是否应该显示插屏广告。
     * <p>
     * 规则：距上次展示超过1分钟才显示。
     *
     * @return 是否显示插屏广告
     */
    public boolean shouldShowInterstitial() {
        // The check also records the time: a true result stores now, so callers need not call
        // recordInterstitialTime. E.g. last 100000 and now 170000 gives 70000 > 60000, so it
        // returns true and stores 170000; a call at 200000 then gives 30000 and returns false. A
        // gap of exactly 60000 returns false.
        long lastTime = preferences.getLong(ConfigPreference.LAST_INTERSTITIAL_TIME);
        long now = System.currentTimeMillis();
        if (now - lastTime > 60_000L) {
            preferences.setLong(ConfigPreference.LAST_INTERSTITIAL_TIME, now);
            return true;
        }
        return false;
    }

    /**
     * 记录插屏展示时间。
     */
    public void recordInterstitialTime() {
        preferences.setLong(ConfigPreference.LAST_INTERSTITIAL_TIME, System.currentTimeMillis());
    }

}
