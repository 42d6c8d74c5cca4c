/*
 * Subscription card with two containers, one inviting a subscription and one showing subscribed
 * text. A boolean mode picks light or dark styling and decides what refresh shows: in mode true
 * the view swaps between the two containers, while in mode false it hides itself entirely when
 * subscribed or when reader settings ask to hide it. Mode starts true from initView, and refresh
 * must be called to apply subscription state.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.googleplay.Subscription;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class SubscribeView extends FrameLayout {

    private View subscribeContainer;

    private View subscribedContainer;

    private ImageView icon;

    private TextView titleView;

    private TextView subscribedContent;

    private TextView button;

    /**
     * True selects light styling and the in-place subscribed card; false selects dark styling and
     * hiding of the whole view.
     */
    private boolean mode;

    public SubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_subscribe, this);
        subscribeContainer = findViewById(R.id.subscribe_container);
        subscribedContainer = findViewById(R.id.subscribed_container);
        icon = findViewById(R.id.sub_iv);
        titleView = findViewById(R.id.sub_title);
        button = findViewById(R.id.sub_btn);
        subscribedContent = findViewById(R.id.subscribed_content);
        ViewCompat.setElevation(subscribeContainer, 3.0F);
        ViewCompat.setElevation(subscribedContainer, 3.0F);
        setMode(true);
    }

    /**
     * Restyles immediately but does not run refresh, so visibility stays as it was until refresh
     * is called.
     */
    public void setMode(boolean mode) {
        this.mode = mode;
        applyModeStyle();
    }

    /**
     * Both branches set the same icon; only the colors and the button background differ.
     */
    private void applyModeStyle() {
        if (mode) {
            subscribeContainer.setBackgroundColor(getResources().getColor(com.dallalin.bookreader.base.R.color.white));
            icon.setImageResource(R.drawable.ico_view_subscribe);
            titleView.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
            button.setBackgroundResource(R.drawable.shape_common_button);
            button.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.white));
        } else {
            subscribeContainer.setBackgroundColor(getResources().getColor(com.dallalin.bookreader.base.R.color.common_gray));
            icon.setImageResource(R.drawable.ico_view_subscribe);
            titleView.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_c));
            button.setBackgroundResource(R.drawable.shape_common_dark_button);
            button.setTextColor(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
        }
    }

    /**
     * Trace for mode false: subscribed gives GONE, not subscribed with the hide setting gives
     * GONE, otherwise the whole view turns VISIBLE with the invite shown. Mode true only switches
     * the two containers and never sets the outer visibility, so a view hidden while in mode false
     * stays hidden after switching to true.
     */
    public void refresh() {
        if (Subscription.getInstance().isSubscribed()) {
            if (mode) {
                subscribedContainer.setVisibility(VISIBLE);
                subscribedContent.setText(Subscription.getInstance().getSubscribedText());
                subscribeContainer.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
        } else if (mode) {
            subscribeContainer.setVisibility(VISIBLE);
            subscribedContainer.setVisibility(GONE);
        } else {
            if (ReaderSettings.getInstance().shouldHideSubscribe()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                subscribeContainer.setVisibility(VISIBLE);
                subscribedContainer.setVisibility(GONE);
            }
        }
    }
}
