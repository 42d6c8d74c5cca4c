/*
 * Applies a status bar style to an activity's window; only STATUS_BAR_LIGHT is handled, and only
 * from Android M, which added dark status bar icons.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.dallalin.bookreader.base.R;

/**
 * 界面工具。
 */
public class UiUtil {

    /**
     * White status bar with dark icons, the style every BaseActivity uses.
     */
    public static final int STATUS_BAR_LIGHT = 101;

    public static void setStatusBarStyle(Activity activity, int style) {
        if (style != STATUS_BAR_LIGHT || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(R.color.white));
        View decorView = window.getDecorView();
        // The flag is ORed into the current ones, so system UI flags already set stay in effect.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
