/*
 * Banner inviting the user to subscribe: a click starts the subscription flow while the banner is
 * visible, and refresh hides it once the subscription reports active.
 */
package com.dallalin.bookreader.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallalin.googleplay.Subscription;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class SubscribeBanner extends FrameLayout {

    public SubscribeBanner(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setOnClickListener(v -> onBannerClick(v));
    }

    /**
     * Casts the context to Activity, so the banner must be created with an activity context.
     */
    private void onBannerClick(View view) {
        if (getVisibility() == VISIBLE) {
            Subscription.getInstance().subscribe((Activity) getContext());
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe_banner, this);
        ImageView banner = findViewById(R.id.subscribe_banner);
        // Width fills the parent; with the height below, a 1080-pixel-wide screen gives 80 * 1080
        // / 375 = 230.4, truncated to 230 pixels.
        banner.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // Keep the banner at a 375:80 aspect ratio of the screen width
        banner.getLayoutParams().height = (int) (80 * getContext().getResources().getDisplayMetrics().widthPixels / 375f);
        ViewCompat.setElevation(banner, 3.0F);
    }

    /**
     * Must be called whenever subscription state may have changed; this class registers no
     * listener for it.
     */
    public void refresh() {
        if (Subscription.getInstance().isSubscribed()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
