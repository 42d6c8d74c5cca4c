/*
 * A titleless loading dialog whose transparent window leaves only the layout's own shape visible;
 * setMessage fills or hides the text under the animation.
 */
package com.dallalin.bookreader.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * 加载中对话框：动画和可选的文字。
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageView = findViewById(R.id.common_loading_message);
    }

    /**
     * A null message shows the animation alone.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        // GONE rather than INVISIBLE, so a null message takes no room in the layout.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
