/*
 * Search title bar made of a left image, a text field, a right-hand view and a clear button, all
 * inflated from one layout. It adds no behaviour of its own: callers attach click listeners, text
 * watchers and an editor action listener through its methods. Callers also decide when the clear
 * button shows, for example from a watcher reacting to the text.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.reader.zhuishushenqi.free.ebook.novel.R;

public class SearchTitleBarView extends RelativeLayout {

    private ImageView leftImage;
    private EditText editText;
    private TextView rightView;
    private ImageView clearButton;

    public SearchTitleBarView(Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    public SearchTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0, 0);
    }

    public SearchTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * All four constructors end here, after the superclass constructor has run; only the layout
     * inflation and the view lookups happen.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.view_search_title_bar, this);
        leftImage = findViewById(R.id.search_title_bar_left_image);
        editText = findViewById(R.id.search_title_bar_edit);
        rightView = findViewById(R.id.search_title_bar_right_image);
        clearButton = findViewById(R.id.search_title_bar_clear_button);
    }

    /**
     * Moves the cursor to the end of the new text so typing continues after it; for "abc" the
     * selection is set to 3. text must not be null, since toString is called on it.
     */
    public void setSearchText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(text.toString().length());
    }

    /**
     * Returns the field's live Editable, so it reflects later edits.
     */
    public CharSequence getSearchText() {
        return editText.getText();
    }

    public void addSearchTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Takes effect only when given the same watcher instance that was added.
     */
    public void removeSearchTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setSearchOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setLeftOnClickListener(OnClickListener l) {
        leftImage.setOnClickListener(l);
    }

    public void setRightOnClickListener(OnClickListener l) {
        rightView.setOnClickListener(l);
    }

    public void setClearOnClickListener(OnClickListener l) {
        clearButton.setOnClickListener(l);
    }

    /**
     * The hidden state uses GONE, so the button takes no space in the layout.
     */
    public void setClearVisible(boolean visible) {
        clearButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
