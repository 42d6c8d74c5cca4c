/*
 * Builds support-library alert dialogs for the given context, adding nothing to
 * AlertDialog.Builder.
 */
package com.dallalin.bookreader.common.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * 通用提示框：标题或按钮文字为null时不显示该部分。
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
