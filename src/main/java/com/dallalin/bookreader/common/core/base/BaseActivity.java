/*
 * Common activity base that wraps each screen's content in a shared frame. The frame holds a title
 * bar and loading, content, empty and error views, switched by StateViewHelper. The constructor
 * decides whether the frame is used and which mode it starts in. onCreate installs the frame
 * layout and wires the helper; after that, the overridden setContentView calls route the subclass
 * layout into the helper, so subclasses must set content after super.onCreate. The class also
 * applies a saved locale, registers with ActivityTracker for its lifetime, offers alert and
 * loading dialogs, and slides screens in and out.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalin.bookreader.base.StateViewHelper;
import com.dallalin.bookreader.common.dialog.AlertDialogBuilder;
import com.dallalin.bookreader.common.dialog.LoadingDialog;
import com.dallalin.bookreader.common.util.ActivityTracker;
import com.dallalin.bookreader.common.util.LocaleUtil;
import com.dallalin.bookreader.common.util.UiUtil;
import com.dallalin.bookreader.common.view.CommonTitleBarView;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.Locale;
import java.util.Map;

/**
 * 基础Activity: 支持state view.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Mode values passed to StateViewHelper.setMode; they equal the StateFragment constants, so
     * both bases drive the same layouts.
     */
    public static final int MODE_LOADING = 0;
    public static final int MODE_CONTENT = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_ERROR = 3;

    protected FragmentManager fragmentManager;
    /**
     * Fixed at construction. When false, no helper is created, and most state-view methods below
     * do nothing or fall back to plain FragmentActivity behaviour.
     */
    private final boolean stateViewEnabled;
    private String pageName;
    private LoadingDialog loadingDialog;
    private CommonTitleBarView titleBar;
    private StateViewHelper stateViewHelper;

    public BaseActivity() {
        this(null);
    }

    public BaseActivity(String pageName) {
        this(pageName, MODE_CONTENT);
    }

    public BaseActivity(String pageName, int mode) {
        this(pageName, mode, true);
    }

    public BaseActivity(String pageName, boolean stateViewEnabled) {
        this(pageName, MODE_CONTENT, stateViewEnabled);
    }

    /**
     * All other constructors delegate here, defaulting to no page name, content mode and state
     * views on. The helper is built before any view exists; its views are attached later in
     * initStateViews.
     */
    public BaseActivity(String pageName, int mode, boolean stateViewEnabled) {
        this.stateViewEnabled = stateViewEnabled;
        this.pageName = pageName;
        if (stateViewEnabled) {
            stateViewHelper = new ActivityStateViewHelper(this);
            stateViewHelper.setMode(mode);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null locale means no override, and the base context is used untouched.
        Locale locale = LocaleUtil.getLocale(newBase);
        if (locale != null) {
            Context context;
            Resources resources = newBase.getResources();
            Configuration configuration = resources.getConfiguration();
            // From API 26 on, a new configuration context carries the locale; older versions
            // update the shared resources in place and keep the original context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                context = newBase.createConfigurationContext(configuration);
            } else {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                context = newBase;
            }
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the tracker holds the activity only
        // between these two callbacks.
        ActivityTracker.getInstance().register(this);
        fragmentManager = getSupportFragmentManager();
        // Calls the super version directly, so the frame layout goes to the window rather than
        // through the override below into the helper.
        super.setContentView(R.layout.activity_base);
        initStateViews();
    }


    /**
     * Binds the helper to the frame's content area and registers the shared loading, empty and
     * error layouts for their modes. It then hooks up the title bar's back icon and the retry
     * button. When state views are off it returns at once, leaving titleBar null.
     */
    private void initStateViews() {
        if (!stateViewEnabled) {
            return;
        }
        ViewGroup root = findViewById(R.id.common_root_content);
        titleBar = findViewById(R.id.common_title_bar);
        stateViewHelper.setContentRoot(root);
        stateViewHelper.setModeView(R.layout.activity_common_loading, MODE_LOADING);
        stateViewHelper.setModeView(R.layout.activity_common_empty, MODE_EMPTY);
        stateViewHelper.setModeView(R.layout.activity_common_error, MODE_ERROR);
        ViewCompat.setElevation(titleBar, 10.0F);
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
        // The retry button is looked up inside the helper's mode views; a layout without it gets
        // no listener.
        View btnRetry = stateViewHelper.findViewById(R.id.common_error_button);
        if (btnRetry != null) {
            btnRetry.setOnClickListener(this::onRetryClicked);
        }
    }

    private void onBackClicked(View v) {
        goBack();
    }

    private void onRetryClicked(View v) {
        onRetry();
    }

    /**
     * Does not call super, so with state views off, or before onCreate, the title id is ignored.
     */
    @Override
    public void setTitle(int titleId) {
        if (stateViewEnabled && titleBar != null) {
            titleBar.setTitle(getString(titleId));
        }
    }

    public void updateTitle(String title) {
        if (stateViewEnabled && titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    protected void goBack() {
        onBackPressed();
    }

    /**
     * Needs state views on and an empty layout that contains common_empty_text; setErrorText has
     * the same needs for the error layout.
     */
    protected void setEmptyText(String string) {
        TextView textView = stateViewHelper.findViewById(R.id.common_empty_text);
        textView.setText(string);
    }

    protected void setErrorText(String string) {
        TextView textView = stateViewHelper.findViewById(R.id.common_error_text);
        textView.setText(string);
    }

    /**
     * Hook for the error view's retry button; does nothing by default.
     */
    protected void onRetry() {
    }

    public CommonTitleBarView getTitleBar() {
        return stateViewEnabled ? titleBar : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().unregister(this);
        super.onDestroy();
    }

    public void showConfirmDialog(String msg) {
        String yes = getString(com.dallalin.bookreader.base.R.string.common_string_confirm);
        showDialogWithButtons(null, msg, yes, null, BaseActivity::dismissDialog, null);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void showDialog(String msg, String button, DialogInterface.OnClickListener listener) {
        showDialogWithButtons(null, msg, button, null, listener, null);
    }

    public void showDialogWithButtons(String title, String msg, String buttonYes, String buttonNo,
                                      DialogInterface.OnClickListener listenerYes, DialogInterface.OnClickListener listenerNo) {
        new AlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(buttonNo, listenerNo)
                .setPositiveButton(buttonYes, listenerYes)
                .show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void onLoadingDismissed() {
    }

    /**
     * Returns true only when a dialog was actually shown. It returns false while the activity is
     * finishing, and also while a dialog is already visible, in which case that dialog's text and
     * cancelability stay unchanged. The dialog is created once and then reused.
     */
    public boolean showLoading(String text, boolean cancellable) {
        if (isFinishing()) {
            return false;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // onLoadingDismissed fires only when the user cancels the dialog, not when
            // dismissLoading closes it.
            loadingDialog.setOnCancelListener(this::onLoadingCancelled);
        }
        if (loadingDialog.isShowing()) {
            return false;
        }
        loadingDialog.setCancelable(cancellable);
        loadingDialog.setMessage(text);
        loadingDialog.show();
        return true;
    }

    private void onLoadingCancelled(DialogInterface dialog) {
        onLoadingDismissed();
    }

    public boolean showLoadingMessage(String message) {
        return showLoading(message, true);
    }

    public boolean showDefaultLoading() {
        return showLoading(null, true);
    }

    public boolean showLoadingCancelable(boolean cancellable) {
        return showLoading(null, cancellable);
    }

    public boolean showLoadingRes(int res) {
        return showLoadingMessage(getString(res));
    }

    public boolean showLoadingResCancelable(int res, boolean cancellable) {
        return showLoading(getString(res), cancellable);
    }

    protected int getStatusBarStyle() {
        return UiUtil.STATUS_BAR_LIGHT;
    }

    /**
     * Only this overload applies the status bar style from getStatusBarStyle after the content is
     * set.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (stateViewEnabled) {
            stateViewHelper.setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
        UiUtil.setStatusBarStyle(this, getStatusBarStyle());
    }

    @Override
    public void setContentView(View view) {
        if (stateViewEnabled) {
            stateViewHelper.setContentView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (stateViewEnabled) {
            stateViewHelper.setContentView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    public void setModeView(View view, int mode) {
        if (stateViewEnabled) {
            stateViewHelper.setModeView(view, mode);
        }
    }

    public void setModeViewRes(int layoutId, int mode) {
        if (stateViewEnabled) {
            stateViewHelper.setModeView(layoutId, mode);
        }
    }


    /**
     * Searches the window first and then the helper's mode views, so ids inside the loading, empty
     * or error layouts are found too.
     */
    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        T view = super.findViewById(id);
        if (!stateViewEnabled || view != null) {
            return view;
        }
        return stateViewHelper.findViewById(id);
    }

    public void setMode(int mode) {
        if (stateViewEnabled) {
            stateViewHelper.setMode(mode);
        }
    }

    /**
     * Reports content mode when state views are off.
     */
    public int getMode() {
        return stateViewEnabled ? stateViewHelper.getMode() : MODE_CONTENT;
    }

    /**
     * If the framework throws IllegalStateException during back handling, the activity is finished
     * instead.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Both start overrides always animate; the WithAnim variants with false skip the transition.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityWithAnim(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResultWithAnim(intent, requestCode, true);
    }

    public void startActivityWithAnim(Intent intent, boolean anim) {
        super.startActivity(intent);
        if (anim) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, boolean anim) {
        super.startActivityForResult(intent, requestCode);
        if (anim) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * finish always slides the screen out; finishWithAnim(false) closes it without a transition.
     * The transition is set right after super.finish so that it applies to this exit.
     */
    @Override
    public void finish() {
        finishWithAnim(true);
    }

    public void finishWithAnim(boolean anim) {
        super.finish();
        if (anim) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    protected Map<String, String> getParams(Intent intent) {
        return null;
    }

    protected String getPageNameFromIntent(Intent intent) {
        return null;
    }

    /**
     * Tells the helper the title bar may never be cleared, so it stays while the mode views are
     * swapped.
     */
    private class ActivityStateViewHelper extends StateViewHelper {

        private ActivityStateViewHelper(Context context) {
            super(context);
        }


        @Override
        public boolean isClearable(View view) {
            return view != titleBar;
        }
    }

    public interface Callback {
        void execute();
    }

}
