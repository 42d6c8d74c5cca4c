/*
 * Singleton over a settings store that keeps the alarm, language, gender and one-time cleanup
 * flags. It also handles cache tasks that run through the inherited execute and report back by
 * posting events. Cache sizing adds up the internal cache, the external cache and the book
 * directory, and both the size load and the cleanup post the formatted total. The disclaimer text
 * is read from the asset named "txt" and posted in a DisclaimerEvent. Each async method posts its
 * event whether the work succeeds or fails, so listeners must accept null fields.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.util.LocaleUtil;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.data.SettingContentManager;
import com.dallalin.bookreader.core.setting.data.kv.SettingPreference;
import com.dallalin.bookreader.core.setting.event.CacheCleanEvent;
import com.dallalin.bookreader.core.setting.event.CacheSizeEvent;
import com.dallalin.bookreader.core.setting.event.DisclaimerEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SettingPrefs extends BaseManager {
    private static SettingPrefs instance = new SettingPrefs();
    private SettingContentManager preferences;

    private SettingPrefs() {
        this.preferences = create(SettingContentManager.class);
    }

    public static SettingPrefs getInstance() {
        return instance;
    }

    /**
     * The three directory sizes are added in order, so with 2 MB, 1 MB and 5 MB the result is 8
     * MB. Any exception discards the partial sum and returns 0.
     */
    private long getCacheSize() {
        long cacheSize = 0;
        try {
            cacheSize = CacheUtil.getSize(CommonUtil.getApplication().getCacheDir());
            cacheSize = cacheSize + CacheUtil.getSize(CommonUtil.getApplication().getExternalCacheDir());
            File bookDir = new File(FileUtils.getBookDir());
            cacheSize = cacheSize + CacheUtil.getSize(bookDir);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return cacheSize;
    }

    public void loadCacheSizeAsync() {
        execute(() -> loadCacheSize());
    }

    private void loadCacheSize() {
        CacheSizeEvent event = new CacheSizeEvent();
        long cacheSize = getCacheSize();
        // The byte count is formatted before posting, so listeners receive display text and no
        // number.
        event.size = CacheUtil.formatSize(cacheSize);

        post(event);
    }

    public void clearCacheAsync(Activity activity) {
        execute(() -> clearCache(activity));
    }

    /**
     * The size is recomputed after deletion. On an exception the event is still
     * posted, with size null.
     */
    private void clearCache(Activity activity) {
        CacheCleanEvent event = new CacheCleanEvent();
        try {
            CacheUtil.clearAppData(activity);
            CacheUtil.clearWebData(activity);
            File bookDir = new File(FileUtils.getBookDir());
            // listFiles returns null when the book directory is missing or unreadable, and in that
            // case the loop is skipped. Only entries inside the directory go to deleteByPath; the
            // directory itself is kept.
            File[] files = bookDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    CacheUtil.deleteByPath(file.getAbsolutePath());
                }
            }
            event.size = CacheUtil.formatSize(getCacheSize());
        } catch (Exception e) {
            KLog.e(e);
        }
        post(event);
    }

    public void cleanSourceOnce() {
        // Once the flag is true, this method does nothing for the rest of the install.
        if (preferences.getBoolean(SettingPreference.CLEAN_SOURCE_176)) return;

        execute(() -> cleanSourceFiles());
        // The flag is written right after the task is queued, before the deletion runs, so later
        // calls skip even if the deletion failed.
        preferences.setBoolean(SettingPreference.CLEAN_SOURCE_176, true);
    }

    private static void cleanSourceFiles() {
        try {
            File bookDir = new File(FileUtils.getBookDir());
            File[] files = bookDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    CacheUtil.deleteByPath(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    public void deleteFileAsync(String file) {
        execute(() -> deleteFile(file));
    }

    private void deleteFile(String file) {
        CacheCleanEvent event = new CacheCleanEvent();
        try {
            // The name is resolved inside the book directory. The event is posted with size null
            // whether or not the delete succeeded.
            CacheUtil.deleteByPath(new File(FileUtils.getBookDir(), file).getAbsolutePath());
        } catch (Exception e) {
            KLog.e(e);
        }
        post(event);
    }

    public void loadAgreementAsync() {
        execute(() ->loadAgreement());
    }

    private void loadAgreement() {
        DisclaimerEvent event = new DisclaimerEvent();
        InputStream is = null;
        try {
            is = CommonUtil.context.getResources().getAssets().open("txt");
            // The buffer size comes from available(), and the whole asset is read with one read
            // call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            // The bytes are decoded with the platform default charset.
            String content = new String(buffer);
            String appName =  CommonUtil.getAppName();
            // Every "APPNAME" is replaced. Because replaceAll treats appName as a regex
            // replacement, a $ or \ in the app name would be interpreted and not copied literally.
            content = content.replaceAll("APPNAME", appName);
            event.text = StringUtil.filterText(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an IOException the event is still posted, with text null.
        post(event);
    }

    public void setAlarmEnabled(boolean enabled) {
        // This only stores the flag; alarms are scheduled or cancelled through
        // NotificationManager, whose rescheduleIfEnabled reads it.
        preferences.setBoolean(SettingPreference.ALARM_ENABLED, enabled);
    }

    public boolean isAlarmEnabled() {
        return preferences.getBoolean(SettingPreference.ALARM_ENABLED);
    }

    public boolean areNotificationsEnabled() {
        // This reflects the system-level notification switch for the app, which is independent of
        // the stored alarm flag.
        return NotificationManagerCompat.from(CommonUtil.context).areNotificationsEnabled();
    }

    public void openAppSettings(Activity activity) {
        try {
            // Opens the system details page for this package. If no activity can handle it, the
            // exception is logged and nothing opens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    public int getLanguage() {
        return preferences.getInt(SettingPreference.LANGUAGE);
    }

    public void setLanguage(int lang) {
        preferences.setInt(SettingPreference.LANGUAGE, lang);
    }

    public void applyLanguage(Context context) {
        int lang = SettingPrefs.getInstance().getLanguage();
        // A value of 1 selects Simplified Chinese and 2 selects Traditional Chinese. Any other
        // value, such as 0, leaves the context's locale untouched.
        switch (lang) {
            case 1:
                LocaleUtil.setLocale(context, Locale.SIMPLIFIED_CHINESE);
                break;
            case 2:
                LocaleUtil.setLocale(context, Locale.TRADITIONAL_CHINESE);
                break;
        }
    }

    public int getGender() {
        return preferences.getInt(SettingPreference.GENDER);
    }

    public void setGender(int gender) {
        preferences.setInt(SettingPreference.GENDER, gender);
    }

}
