/*
 * Settings screen covering subscription status, links to the disclaimer and the history, the cache
 * path and size with a clean action, a notification alarm toggle, and the app language. onCreate
 * registers SettingHandler, binds the views and requests the cache size. The size comes back as
 * CacheSizeEvent, or as CacheCleanEvent after a clean, and the handler writes it to cacheSizeView.
 * onResume refreshes the subscription text and syncs the toggle with both the stored preference
 * and the system notification setting. Changing the language stores the index, updates the label
 * and restarts all activities.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.ActivityTracker;
import com.dallalin.bookreader.common.util.LocaleUtil;
import com.dallalin.bookreader.common.view.SubscribeBanner;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.event.CacheCleanEvent;
import com.dallalin.bookreader.core.setting.event.CacheSizeEvent;
import com.dallalin.bookreader.core.setting.manager.NotificationManager;
import com.dallalin.bookreader.core.setting.manager.SettingPrefs;
import com.dallalin.googleplay.Subscription;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.Locale;

public class SettingActivity extends BaseActivity {

    private SettingHandler settingHandler = new SettingHandler(this);
    private TextView subText;
    private SubscribeBanner subscribeBanner;
    private TextView cacheSizeView;
    private ToggleButton alarmsToggle;
    private String[] languageNames;
    private TextView languageValueView;
    /**
     * Built once in the constructor so setNotificationChecked can detach and reattach this same
     * instance.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public SettingActivity() {
        super("setting");
        checkedListener = this::onNotificationToggled;
    }

    /**
     * The preference is saved with the new value before anything else, even when system
     * notifications are off. In that case the toggle is set back to unchecked without triggering
     * this method again, and a dialog offers to open the app settings. Example: switching on while
     * notifications are disabled stores true, leaves the toggle off and shows the dialog; onResume
     * shows it checked only once both are true.
     */
    private void onNotificationToggled(final CompoundButton button, final boolean value) {
        SettingPrefs.getInstance().setAlarmEnabled(value);
        if (value) {
            if (SettingPrefs.getInstance().areNotificationsEnabled()) {
                NotificationManager.getInstance().scheduleAlarms();
            } else {
                setNotificationChecked(false);
                showDialogWithButtons(
                        null,
                        getString(R.string.setting_notification_setup_desc),
                        getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
                        getString(com.dallalin.bookreader.base.R.string.common_string_setup),
                        SettingActivity::dismissSetupDialog,
                        (dialog, which) -> onSetupConfirm(dialog, which));
            }
        } else {
            // Switching off cancels any scheduled alarms.
            NotificationManager.getInstance().cancelAlarms();
        }
    }

    private static void dismissSetupDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void onSetupConfirm(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // After the user returns from the system settings, onResume syncs the toggle with the new
        // notification state.
        SettingPrefs.getInstance().openAppSettings(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_title);
        setContentView(R.layout.activity_setting);
        // Registered before loadSettings so the CacheSizeEvent is caught, and initViews runs first
        // so cacheSizeView exists when the event arrives.
        settingHandler.register();
        initViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume updates the subscription text after a subscribe flow started
        // from this screen returns.
        initStateViews();
        setNotificationChecked(
                SettingPrefs.getInstance().isAlarmEnabled() &&
                        SettingPrefs.getInstance().areNotificationsEnabled());
    }

    private void initStateViews() {
        // A subscriber sees the subscribed label followed by the expiry text; everyone else sees
        // the subscribe prompt.
        subText.setText(Subscription.getInstance().isSubscribed() ? getString(R.string.disclaimer_subscribed) + Subscription.getInstance().getExpireText() : getString(R.string.disclaimer_subscribe));
        subscribeBanner.refresh();
    }

    private void initViews() {
        subText = findViewById(R.id.setting_sub);
        subscribeBanner = findViewById(R.id.setting_subscribe_banner);
        // The subscription text view is itself the click target that starts subscribing.
        findViewById(R.id.setting_sub).setOnClickListener(this::onSubClick);
        findViewById(R.id.setting_disclaimer).setOnClickListener(this::onDisclaimerClick);
        findViewById(R.id.setting_history).setOnClickListener(this::onHistoryClick);
        final TextView cacheDir = findViewById(R.id.setting_cache_path);
        // The cache path is set once; only the size changes through events.
        cacheDir.setText(FileUtils.getCachePath());
        cacheSizeView = findViewById(R.id.setting_cache_size);
        // A click on the cache row goes to onCacheClick, which asks for confirmation before
        // cleaning.
        findViewById(R.id.setting_cache).setOnClickListener(this::onCacheClick);
        alarmsToggle = findViewById(R.id.setting_alarms_toggle);
        languageNames = getResources().getStringArray(R.array.setting_language);
        findViewById(R.id.setting_language).setOnClickListener(this::onLanguageClick);
        languageValueView = findViewById(R.id.setting_language_value);
        // getLanguage must be a valid index into languageNames; any other value throws
        // ArrayIndexOutOfBoundsException.
        languageValueView.setText(languageNames[SettingPrefs.getInstance().getLanguage()]);
    }

    private void onSubClick(final View view) {
        Subscription.getInstance().subscribe(this);
    }

    private void onDisclaimerClick(final View view) {
        startActivity(DisclaimerActivity.createIntent(this));
    }

    private void onHistoryClick(final View view) {
        startActivity(HistoryBookListActivity.createIntent(this));
    }

    private void onCacheClick(final View view) {
        showDialogWithButtons(
                null,
                getString(R.string.setting_clean_cache_tips),
                getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
                getString(R.string.setting_clean_cache_yes),
                SettingActivity::dismissCleanDialog,
                (dialog, which) -> onCleanCacheConfirm(dialog, which));
    }

    private static void dismissCleanDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void onCleanCacheConfirm(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        cleanCache();
    }

    private void onLanguageClick(final View view) {
        showLanguageDialog(SettingPrefs.getInstance().getLanguage());
    }

    private void loadSettings() {
        // The result arrives later as a CacheSizeEvent handled by SettingHandler.
        SettingPrefs.getInstance().loadCacheSizeAsync();
    }

    private void cleanCache() {
        // clearCacheAsync runs only when showDefaultLoading returns true. CacheCleanEvent then ends the
        // loading indicator.
        if (showDefaultLoading()) {
            SettingPrefs.getInstance().clearCacheAsync(this);
        }
    }

    private void setNotificationChecked(final boolean checked) {
        // The listener is removed during setChecked so a change made by code does not run
        // onNotificationToggled, which would save the preference and schedule or cancel alarms.
        alarmsToggle.setOnCheckedChangeListener(null);
        alarmsToggle.setChecked(checked);
        alarmsToggle.setOnCheckedChangeListener(checkedListener);
    }

    private void showLanguageDialog(final int currentLanguage) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_language_title);
        // The current language is pre-selected. A tap applies the choice at once through
        // onLanguageSelected; the only button is a cancel that just dismisses.
        builder.setSingleChoiceItems(languageNames, currentLanguage,
                (dialog, which) -> onLanguageSelected(currentLanguage, dialog, which));
        builder.setPositiveButton(com.dallalin.bookreader.base.R.string.common_string_cancel, SettingActivity::dismissDialog);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog.getButton returns a button only after show, so it is fetched here and its
        // text is set to black when present.
        final Button buttonView = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonView != null) {
            buttonView.setTextColor(Color.BLACK);
        }
    }

    private void onLanguageSelected(final int previousLanguage,
                                    final DialogInterface dialog,
                                    final int which) {
        // Picking the current language only closes the dialog. Index 0 resets the locale, 1 sets
        // Simplified Chinese and 2 sets Traditional Chinese; any other index is ignored. Each case
        // sets the locale, then stores the index and updates the label before restarting.
        if (previousLanguage != which) {
            // Apply the chosen language, then restart
            switch (which) {
                case 0:
                    LocaleUtil.resetLocale(this);
                    SettingPrefs.getInstance().setLanguage(which);
                    languageValueView.setText(languageNames[which]);
                    restartApp();
                    break;
                case 1:
                    LocaleUtil.setLocale(this, Locale.SIMPLIFIED_CHINESE);
                    SettingPrefs.getInstance().setLanguage(which);
                    languageValueView.setText(languageNames[which]);
                    restartApp();
                    break;
                case 2:
                    LocaleUtil.setLocale(this, Locale.TRADITIONAL_CHINESE);
                    SettingPrefs.getInstance().setLanguage(which);
                    languageValueView.setText(languageNames[which]);
                    restartApp();
                    break;
                default:
                    break;
            }
        }
        dialog.dismiss();
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void restartApp() {
        // This screen finishes first, then ActivityTracker restarts every tracked activity so the
        // new locale applies.
        finish();
        ActivityTracker.getInstance().restartAll(this);
    }

    @Override
    protected void onDestroy() {
        settingHandler.unregister();
        super.onDestroy();
    }

    private static class SettingHandler extends EventHandler {

        private SettingActivity mView;

        private SettingHandler(final SettingActivity view) {
            mView = view;
        }

        /**
         * A null size leaves the previous text in place.
         */
        public void onEvent(final CacheSizeEvent event) {
            if (event.size != null) {
                mView.cacheSizeView.setText(event.size);
            }
        }

        /**
         * Loading is dismissed even when no size comes back, so the indicator from cleanCache
         * always ends.
         */
        public void onEvent(final CacheCleanEvent event) {
            mView.dismissLoading();
            if (event.size != null) {
                mView.cacheSizeView.setText(event.size);
            }
        }
    }

    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, SettingActivity.class);
        return intent;
    }
}
