/*
 * Reusable title bar that inflates a fixed layout holding a left icon, a title, a search entry and
 * two right icons, then exposes setters for each child. Setting a text or image also makes that
 * child visible, while the visibility setters only touch a child whose state differs. Click
 * listeners go straight to the matching child. All setters rely on initView having found every
 * child, which each constructor does first.
 */
package com.dallalin.bookreader.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.reader.zhuishushenqi.free.ebook.novel.R;

public class CommonTitleBarView extends RelativeLayout {

    private ImageView leftImage;

    private TextView title;

    private TextView search;

    private ImageView rightImage;

    private ImageView rightImage2;

    public CommonTitleBarView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called by every constructor; attrs and the style values are accepted but not read. Every
     * setter below dereferences these fields, so the layout must contain each of these ids.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.view_common_title_bar, this);
        leftImage = findViewById(R.id.common_title_bar_left_image);
        title = findViewById(R.id.common_title_bar_title);
        search = findViewById(R.id.common_title_bar_search);
        rightImage = findViewById(R.id.common_title_bar_right_image);
        rightImage2 = findViewById(R.id.common_title_bar_right_image_2);
    }

    /**
     * Forces the title visible before setting text, so a title hidden earlier through
     * setTitleVisibility reappears.
     */
    public void setTitle(CharSequence title) {
        this.title.setVisibility(VISIBLE);
        this.title.setText(title);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the comparison skips a redundant set when the state
     * already matches.
     */
    public void setTitleVisibility(int visibility) {
        if (title.getVisibility() != visibility) {
            title.setVisibility(visibility);
        }
    }

    public void setSearchVisibility(int visibility) {
        if (search.getVisibility() != visibility) {
            search.setVisibility(visibility);
        }
    }

    /**
     * Replaces any previous listener on the search child; passing null removes it.
     */
    public void setSearchOnClickListener(OnClickListener onClickListener) {
        search.setOnClickListener(onClickListener);
    }

    /**
     * As with setTitle, showing the image is part of setting it, so callers need no separate
     * visibility call.
     */
    public void setLeftImageResource(@DrawableRes int resId) {
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(resId);
    }

    public void setLeftImageVisibility(int visibility) {
        if (leftImage.getVisibility() != visibility) {
            leftImage.setVisibility(visibility);
        }
    }

    public void setLeftImageOnClickListener(OnClickListener onClickListener) {
        leftImage.setOnClickListener(onClickListener);
    }

    public void setRightImageResource(@DrawableRes int resId) {
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }

    public void setRightImageVisibility(int visibility) {
        if (rightImage.getVisibility() != visibility) {
            rightImage.setVisibility(visibility);
        }
    }

    public void setRightImageOnClickListener(OnClickListener onClickListener) {
        rightImage.setOnClickListener(onClickListener);
    }

    /**
     * The second right icon follows the same show-on-set and compare-before-set rules as the
     * first.
     */
    public void setRightImage2Resource(@DrawableRes int resId) {
        rightImage2.setVisibility(VISIBLE);
        rightImage2.setImageResource(resId);
    }

    public void setRightImage2Visibility(int visibility) {
        if (rightImage2.getVisibility() != visibility) {
            rightImage2.setVisibility(visibility);
        }
    }

    public void setRightImage2OnClickListener(OnClickListener onClickListener) {
        rightImage2.setOnClickListener(onClickListener);
    }
}
