/*
 * A titleless dialog on a transparent window that wires its two layout buttons. Cancel calls
 * cancel(); confirm dismisses the dialog and then reports BUTTON_POSITIVE to the listener set
 * through the chainable setOnConfirmListener.
 */
package com.dallalin.bookreader.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * 订阅确认框：确定时回调监听(BUTTON_POSITIVE)，取消时关闭。
 */
public class ConfirmDialog extends Dialog {

    private DialogInterface.OnClickListener onConfirmListener;

    public ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_confirm);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // cancelable decides whether back and outside taps close the dialog; the cancel button
        // closes it either way.
        setCancelable(cancelable);
        findViewById(R.id.common_confirm_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.common_confirm_ok).setOnClickListener(this::onConfirmClicked);
    }

    public ConfirmDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        onConfirmListener = listener;
        return this;
    }

    private void onCancelClicked(View v) {
        cancel();
    }

    private void onConfirmClicked(View v) {
        // Dismissing first lets the listener open another dialog or screen without this one still
        // showing; with no listener, confirm only closes.
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onClick(this, BUTTON_POSITIVE);
        }
    }
}
