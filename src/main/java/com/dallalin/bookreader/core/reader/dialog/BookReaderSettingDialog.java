/*
 * A settings sheet anchored to the bottom of the screen. It covers brightness, font size, page
 * background, page-turn animation, screen-on time, eye protection, line spacing, volume-key
 * paging, full screen and landscape. onCreate inflates the layout, sizes the window, then runs
 * each init method. Every init method reads the current value from ReaderSettings and sets the
 * widgets before attaching listeners, so the initial state fires no callbacks. Most changes go to
 * the SettingListener. Brightness, volume-key paging and landscape are also written straight to
 * ReaderSettings. Touches and volume keys are forwarded to the listener, so the reader can still
 * react while the dialog covers it.
 */
package com.dallalin.bookreader.core.reader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.ScreenUtils;
import com.dallalin.bookreader.core.reader.view.EyesProguardView;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * 设置对话框
 */
public class BookReaderSettingDialog extends Dialog {

    /**
     * Kept as a field so that onEyesProtectChanged can switch the dialog's own tint along with the
     * reader's.
     */
    private EyesProguardView eyesProguardView;
    /**
     * Kept as a field so that onLineSpacingClick can rewrite its label after each click.
     */
    private TextView spacingView;
    private ReaderSettings settings = ReaderSettings.getInstance();
    private BookReaderActivity activity;
    private SettingListener listener;

    /**
     * The activity is kept for applying brightness and full screen to the window. The listener
     * receives every reader-facing change.
     */
    public BookReaderSettingDialog(@NonNull BookReaderActivity activity, @NonNull SettingListener settingListener) {
        super(activity, R.style.BookReaderSettingDialog);
        this.activity = activity;
        this.listener = settingListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every init method looks its widgets up
        // with findViewById.
        setContentView(R.layout.dialog_book_reader_setting);
        applyWindowLayout();
        initViews();
    }

    /**
     * 应用窗口布局
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width, content height and bottom gravity make the dialog a sheet along the
            // lower edge of the screen.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        // The dialog has a window of its own, so the reader's full-screen mode is applied to it
        // too. Without this, the system bars could reappear while the dialog is open.
        activity.applyFullScreen(window, ReaderSettings.getInstance().isFullScreen());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 初始化亮度调节
        initBrightnessViews();
        // 字体大小调节
        initFontSizeViews();
        // 初始化背景图
        initThemeViews();
        // 初始化翻页模式选择
        initAnimViews();
        // 初始化屏幕常亮选择
        initWakeViews();
        // 初始化其他设置
        initSwitchViews();
    }

    /**
     * 初始化亮度调节
     */
    private void initBrightnessViews() {
        SeekBar seekBar = findViewById(R.id.book_reader_setting_brightness_seek_bar);
        CheckBox sysCheckBox = findViewById(R.id.book_reader_setting_brightness_system);
        // The range 0 to 255 is the same scale that setBrightness receives from the stored
        // setting.
        seekBar.setMax(255);//最大亮度为255
        // Set before the listener is attached, so opening the dialog does not write brightness
        // back.
        seekBar.setProgress(settings.getBrightness());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging has no effect while auto brightness is on. onStartTrackingTouch turns
                // auto off before any drag progress arrives.
                if (!settings.isBrightnessAuto()) {
                    ScreenUtils.setBrightness(activity, progress);
                    settings.setBrightness(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar unchecks the system box, which runs onBrightnessSwitch(false).
                // That turns auto off, applies the stored level and moves the bar to it, so the
                // drag that follows adjusts a manual level.
                sysCheckBox.setChecked(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Checked before the listener is attached, so the initial state does not call
        // onBrightnessSwitch.
        sysCheckBox.setChecked(settings.isBrightnessAuto());
        sysCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onBrightnessSwitch(seekBar, buttonView, isChecked));
    }

    /**
     * 亮度调节切换
     */
    private void onBrightnessSwitch(SeekBar seekBar, CompoundButton buttonView, boolean isChecked) {
        // Saved first, so that the onProgressChanged callback caused by setProgress below already
        // sees manual mode and applies the stored level.
        settings.setBrightnessAuto(isChecked);
        if (isChecked) {
            ScreenUtils.setAutoBrightness(activity);
        } else {
            ScreenUtils.setBrightness(activity, settings.getBrightness());
            seekBar.setProgress(settings.getBrightness());
        }
    }

    /**
     * 初始化字体大小
     */
    private void initFontSizeViews() {
        // getMinTextSize, getDefaultTextSize and getMaxTextSize serve as the font-size minimum,
        // default and maximum. The plus and minus buttons disable only when the size equals a
        // bound.
        int fontSize = settings.getTextSize();
        TextView fontSizeView = findViewById(R.id.book_reader_setting_font_size_value);
        ImageView incView = findViewById(R.id.book_reader_setting_font_size_plus);
        ImageView decView = findViewById(R.id.book_reader_setting_font_size_minus);
        RadioButton defView = findViewById(R.id.book_reader_setting_font_size_default);
        fontSizeView.setText(String.valueOf(fontSize));
        // The bounds are compared with equality only. For example, with a maximum of 30, the plus
        // button turns off once the size is exactly 30.
        incView.setEnabled(fontSize != settings.getMaxTextSize());
        incView.setOnClickListener((v) -> onFontSizePlus(fontSizeView, incView, decView, defView, v));
        decView.setEnabled(fontSize != settings.getMinTextSize());
        decView.setOnClickListener((v) -> onFontSizeMinus(fontSizeView, incView, decView, defView, v));
        defView.setChecked(fontSize == settings.getDefaultTextSize());
        // Each button shares the same three views, so any of the three paths can update the label,
        // both buttons and the default radio together.
        defView.setOnCheckedChangeListener((buttonView, isChecked) -> onFontSizeDefaultChecked(fontSizeView, incView, decView, defView, buttonView, isChecked));
    }

    /**
     * 字体增大
     */
    private void onFontSizePlus(TextView fontSizeView, ImageView incView, ImageView decView, RadioButton defView, View v) {
        // The size is read again from settings on each tap rather than from the label. Successive
        // taps move only as far as setFontSize records each new size there.
        int incSize = settings.getTextSize() + 1;
        // Passing updateCheck as true can check the default radio. For a default of 20, tapping
        // plus at 19 checks it, which runs onFontSizeDefaultChecked and sends 20 to the listener
        // before this method sends 20 again.
        updateFontSizeViews(fontSizeView, incView, decView, defView, incSize, true);
        listener.setFontSize(incSize);
    }

    /**
     * 字体减小
     */
    private void onFontSizeMinus(TextView fontSizeView, ImageView incView, ImageView decView, RadioButton defView, View v) {
        int decSize = settings.getTextSize() - 1;
        updateFontSizeViews(fontSizeView, incView, decView, defView, decSize, true);
        listener.setFontSize(decSize);
    }

    /**
     * 字体默认大小
     */
    private void onFontSizeDefaultChecked(TextView fontSizeView, ImageView incView, ImageView decView, RadioButton defView, CompoundButton buttonView, boolean isChecked) {
        // Unchecking, which happens when plus or minus moves away from the default, is ignored.
        // Only a check applies the default size.
        if (isChecked) {
            int defSize = settings.getDefaultTextSize();
            // updateCheck is false because the radio is already checked. Checking it again would
            // be redundant.
            updateFontSizeViews(fontSizeView, incView, decView, defView, defSize, false);
            listener.setFontSize(defSize);
        }
    }

    /**
     * 更新字体大小视图
     */
    private void updateFontSizeViews(TextView fontSizeView, ImageView incView, ImageView decView, RadioButton defView, int size, boolean updateCheck) {
        // Only the plus and minus paths set the radio, to show whether the new size is the
        // default.
        if (updateCheck) {
            defView.setChecked(size == settings.getDefaultTextSize());
        }
        incView.setEnabled(size != settings.getMaxTextSize());
        decView.setEnabled(size != settings.getMinTextSize());
        fontSizeView.setText(String.valueOf(size));
    }

    /**
     * 初始化页面主题
     */
    private void initThemeViews() {
        RadioGroup themeGroup = findViewById(R.id.book_reader_setting_theme_rg);
        int themeId;
        // Each PageStyle value maps to one radio button. Any other value gives View.NO_ID, which
        // leaves the group with no selection.
        switch (settings.getBackgroundStyle()) {
            case BG_0:
                themeId = R.id.book_reader_setting_theme_rbt_0;
                break;
            case BG_1:
                themeId = R.id.book_reader_setting_theme_rbt_1;
                break;
            case BG_2:
                themeId = R.id.book_reader_setting_theme_rbt_2;
                break;
            case BG_3:
                themeId = R.id.book_reader_setting_theme_rbt_3;
                break;
            case BG_4:
                themeId = R.id.book_reader_setting_theme_rbt_4;
                break;
            case BG_5:
                themeId = R.id.book_reader_setting_theme_rbt_5;
                break;
            case BG_6:
                themeId = R.id.book_reader_setting_theme_rbt_6;
                break;
            case BG_7:
                themeId = R.id.book_reader_setting_theme_rbt_7;
                break;
            case BG_8:
                themeId = R.id.book_reader_setting_theme_rbt_8;
                break;
            case BG_9:
                themeId = R.id.book_reader_setting_theme_rbt_9;
                break;
            default:
                themeId = View.NO_ID;
                break;
        }

        // Checked before the listener is attached, so showing the current theme does not send
        // setPageStyle.
        themeGroup.check(themeId);
        themeGroup.setOnCheckedChangeListener((group, checkedId) -> onThemeChanged(group, checkedId));
    }

    /**
     * 修改页面主题
     */
    private void onThemeChanged(RadioGroup group, int checkedId) {
        // Ids that are not listed, including the -1 reported when the group is cleared, send
        // nothing.
        switch (checkedId) {
            case R.id.book_reader_setting_theme_rbt_0:
                listener.setPageStyle(PageStyle.BG_0);
                break;
            case R.id.book_reader_setting_theme_rbt_1:
                listener.setPageStyle(PageStyle.BG_1);
                break;
            case R.id.book_reader_setting_theme_rbt_2:
                listener.setPageStyle(PageStyle.BG_2);
                break;
            case R.id.book_reader_setting_theme_rbt_3:
                listener.setPageStyle(PageStyle.BG_3);
                break;
            case R.id.book_reader_setting_theme_rbt_4:
                listener.setPageStyle(PageStyle.BG_4);
                break;
            case R.id.book_reader_setting_theme_rbt_5:
                listener.setPageStyle(PageStyle.BG_5);
                break;
            case R.id.book_reader_setting_theme_rbt_6:
                listener.setPageStyle(PageStyle.BG_6);
                break;
            case R.id.book_reader_setting_theme_rbt_7:
                listener.setPageStyle(PageStyle.BG_7);
                break;
            case R.id.book_reader_setting_theme_rbt_8:
                listener.setPageStyle(PageStyle.BG_8);
                break;
            case R.id.book_reader_setting_theme_rbt_9:
                listener.setPageStyle(PageStyle.BG_9);
                break;
        }
    }

    /**
     * 初始化翻页动画
     */
    private void initAnimViews() {
        RadioGroup animGroup = findViewById(R.id.book_reader_setting_anim_rg);
        int animId;
        // Same pattern as the theme group, mapping the stored PageMode to its radio button.
        switch (settings.getPageMode()) {
            case COVER:
                animId = R.id.book_reader_setting_anim_rbt_cover;
                break;
            case NONE:
                animId = R.id.book_reader_setting_anim_rbt_none;
                break;
            case SIMULATION:
                animId = R.id.book_reader_setting_anim_rbt_simulation;
                break;
            case SLIDE:
                animId = R.id.book_reader_setting_anim_rbt_slide;
                break;
            default:
                animId = View.NO_ID;
        }
        // Checked before the listener is attached, so showing the stored mode does not call
        // setPageMode.
        animGroup.check(animId);
        animGroup.setOnCheckedChangeListener((group, checkedId) -> onAnimChanged(group, checkedId));
    }

    /**
     * 切换翻页动画
     */
    private void onAnimChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.book_reader_setting_anim_rbt_cover:
                listener.setPageMode(PageMode.COVER);
                break;
            case R.id.book_reader_setting_anim_rbt_none:
                listener.setPageMode(PageMode.NONE);
                break;
            case R.id.book_reader_setting_anim_rbt_simulation:
                listener.setPageMode(PageMode.SIMULATION);
                break;
            case R.id.book_reader_setting_anim_rbt_slide:
                listener.setPageMode(PageMode.SLIDE);
                break;
        }
    }

    /**
     * 初始化屏幕常亮
     */
    private void initWakeViews() {
        RadioGroup wakeGroup = findViewById(R.id.book_reader_setting_wake_rg);
        int wakeId;
        // Maps the stored ScreenOnType to its radio button. Any value not listed leaves the group
        // unchecked.
        switch (settings.getScreenOnType()) {
            case ALWAYS:
                wakeId = R.id.book_reader_setting_wake_rbt_always;
                break;
            case SYSTEM:
                wakeId = R.id.book_reader_setting_wake_rbt_system;
                break;
            case FIFTEEN_MIN:
                wakeId = R.id.book_reader_setting_wake_rbt_15;
                break;
            case FIVE_MIN:
                wakeId = R.id.book_reader_setting_wake_rbt_5;
                break;
            default:
                wakeId = View.NO_ID;
        }
        wakeGroup.check(wakeId);
        wakeGroup.setOnCheckedChangeListener((group, checkedId) -> onWakeChanged(group, checkedId));
    }

    /**
     * 切换屏幕常亮模式
     */
    private void onWakeChanged(RadioGroup group, int checkedId) {
        // The listener receives the choice and owns any screen-on timing that follows from it. The
        // dialog itself does not save or apply the value.
        switch (checkedId) {
            case R.id.book_reader_setting_wake_rbt_15:
                listener.setScreenOnType(ScreenOnType.FIFTEEN_MIN);
                break;
            case R.id.book_reader_setting_wake_rbt_5:
                listener.setScreenOnType(ScreenOnType.FIVE_MIN);
                break;
            case R.id.book_reader_setting_wake_rbt_always:
                listener.setScreenOnType(ScreenOnType.ALWAYS);
                break;
            case R.id.book_reader_setting_wake_rbt_system:
                listener.setScreenOnType(ScreenOnType.SYSTEM);
                break;
        }
    }

    /**
     * 初始化其他设置选项
     */
    private void initSwitchViews() {
        boolean isEyeProtect = ReaderSettings.getInstance().isEyeProtection();
        eyesProguardView = findViewById(R.id.book_reader_setting_container);
        // The container is given the stored eye-protection state as soon as the dialog is built,
        // matching the checkbox set below.
        eyesProguardView.setEyesProtection(isEyeProtect);

        CheckBox eyesBox = findViewById(R.id.book_reader_setting_eyes);
        eyesBox.setChecked(isEyeProtect);
        eyesBox.setOnCheckedChangeListener((buttonView, isChecked) -> onEyesProtectChanged(buttonView, isChecked));

        LineSpacing spacing = ReaderSettings.getInstance().getLineSpacing();
        spacingView = findViewById(R.id.book_reader_setting_spacing);
        // The label is filled in from a format string resource, using the numeric spacing of the
        // current LineSpacing.
        spacingView.setText(getContext().getString(R.string.reader_setting_dialog_spacing, String.valueOf(spacing.spacing)));
        spacingView.setOnClickListener((view) -> onLineSpacingClick(view));

        CheckBox voiceKeyBox = findViewById(R.id.book_reader_setting_voice_key_flip);
        // This setting is written directly by onVoiceKeyFlipChanged and read again on every volume
        // key press in onKeyDown.
        voiceKeyBox.setChecked(settings.isVolumeTurnPage());
        voiceKeyBox.setOnCheckedChangeListener((buttonView, isChecked) -> onVoiceKeyFlipChanged(buttonView, isChecked));

        CheckBox fullScreenBox = findViewById(R.id.book_reader_setting_full_screen);
        fullScreenBox.setChecked(settings.isFullScreen());
        fullScreenBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFullScreenChanged(buttonView, isChecked));

        CheckBox landscapeBox = findViewById(R.id.book_reader_setting_landscape);
        landscapeBox.setChecked(settings.isLandscape());
        landscapeBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLandscapeChanged(buttonView, isChecked));
    }

    /**
     * 护眼模式改变
     */
    private void onEyesProtectChanged(CompoundButton buttonView, boolean isChecked) {
        listener.setEyesProtect(isChecked);
        eyesProguardView.setEyesProtection(isChecked);
    }

    /**
     * 行距调节
     */
    private void onLineSpacingClick(View view) {
        // The value after the current one is taken from settings on every click. The dialog does
        // not save it, so the next click advances only if setLineSpacing stores the new spacing.
        LineSpacing spacing = LineSpacing.next(ReaderSettings.getInstance().getLineSpacing());
        spacingView.setText(getContext().getString(R.string.reader_setting_dialog_spacing, String.valueOf(spacing.spacing)));
        listener.setLineSpacing(spacing);
    }

    /**
     * 音量键翻页开关
     */
    private void onVoiceKeyFlipChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored directly, and onKeyDown reads it on each key press, so the switch takes effect
        // immediately.
        settings.setVolumeTurnPage(isChecked);
    }

    /**
     * 全屏开关
     */
    private void onFullScreenChanged(CompoundButton buttonView, boolean isChecked) {
        listener.setFullScreen(isChecked);
        // Applied to the dialog's own window as well, as in applyWindowLayout, so the open dialog
        // matches the new mode.
        activity.applyFullScreen(getWindow(), isChecked);
    }

    /**
     * 横屏切换
     */
    private void onLandscapeChanged(CompoundButton buttonView, boolean isChecked) {
        listener.setLandscape(isChecked);
        // Sent to the listener and also stored in settings. Later reads of isLandscape return the
        // new value whatever the listener does with it.
        settings.setLandscape(isChecked);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Every touch is shown to the listener before normal dispatch. Whatever the listener does,
        // the dialog's own widgets still receive the event.
        listener.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Read on each key press, so the volume-key switch in this dialog applies without
        // reopening it.
        boolean isVolumeEnabled = ReaderSettings.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeEnabled) {
                    // The listener's result decides whether the key counts as handled. When it
                    // returns false, the key is not passed to the default handling below.
                    return listener.pageUp();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeEnabled) {
                    return listener.pageDown();
                }
                break;
            default:
                break;
        }
        // Reached when volume-key paging is off or for any other key, which leaves normal key
        // handling in place, including system volume.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives every change the dialog makes, and the touches and volume keys it forwards. pageUp
     * and pageDown return whether the key was consumed.
     */
    public interface SettingListener {

        void setFontSize(int fontSize);

        /**
         * 屏幕点击
         *
         * @param event
         */
        void onTouchEvent(@NonNull MotionEvent event);

        /**
         * 设置行间距
         */
        void setLineSpacing(LineSpacing spacing);

        /**
         * 设置屏幕常亮
         *
         * @param screenOnType
         */
        void setScreenOnType(ScreenOnType screenOnType);

        /**
         * 设置翻页模式
         *
         * @param pageMode
         */
        void setPageMode(PageMode pageMode);

        /**
         * 设置页面样式
         *
         * @param pageStyle
         */
        void setPageStyle(PageStyle pageStyle);

        /**
         * 设置护眼模式
         *
         * @param eyesProtect
         */
        void setEyesProtect(boolean eyesProtect);

        /**
         * 向上翻页
         */
        boolean pageUp();

        /**
         * 设置全屏
         *
         * @param fullScreen
         */
        void setFullScreen(boolean fullScreen);

        /**
         * 向下翻页
         */
        boolean pageDown();

        /**
         * 设置横屏
         *
         * @param landscape
         */
        void setLandscape(boolean landscape);

    }

}
