/*
 * Shows a short toast through the application context, so no activity is needed to call it.
 */
package com.dallalin.bookreader.common.util;

import android.widget.Toast;

import com.dallalin.bookreader.base.CommonUtil;

/**
 * 短提示。
 */
public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(CommonUtil.context, message, Toast.LENGTH_SHORT).show();
    }
}
