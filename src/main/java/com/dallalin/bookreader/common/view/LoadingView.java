/*
 * Frame layout that plays a Lottie logo animation while on screen: the animation view is inflated
 * when XML inflation finishes, started then and on every attach, and cancelled on detach.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class LoadingView extends FrameLayout {

    private LottieAnimationView animationView;

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only runs when the view comes from XML; built in code, animationView stays null and the
     * start and stop helpers do nothing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = LayoutInflater.from(getContext()).inflate(R.layout.view_logo_animation, this).findViewById(R.id.animation_view);
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * The isAnimating check keeps the second start, from attach after inflate, from restarting
     * playback.
     */
    private void startAnimation() {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    private void stopAnimation() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
