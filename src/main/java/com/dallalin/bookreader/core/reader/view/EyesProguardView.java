/*
 * A LinearLayout that, while eye protection is on, paints a colour over its children after they
 * have drawn.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * 护眼模式: a container that lays a warm translucent tint over its children while eye protection
 * is on.
 */
public class EyesProguardView extends LinearLayout {
    private boolean eyesProtection;

    public EyesProguardView(Context context) {
        this(context, null);
    }

    public EyesProguardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEyesProtection(boolean eyesProtection) {
        // invalidate makes the tint appear or disappear on the next frame, even when nothing else
        // has changed.
        this.eyesProtection = eyesProtection;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the colour lands on top of them; if it were drawn before,
        // opaque children would hide it.
        super.dispatchDraw(canvas);
        if (eyesProtection) {
            // The colour is looked up on every draw, and its alpha decides how much of the page
            // shows through.
            canvas.drawColor(getResources().getColor(R.color.reader_eyes_protection));
        }
    }
}
