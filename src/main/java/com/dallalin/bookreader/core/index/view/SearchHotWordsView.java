/*
 * Shows a rotating page of five hot search words from the list given to setData, and hides itself
 * when that list is null or empty. The start of the page is kept in offset, which is read from and
 * written back to SearchHotWordsManager, so a new view continues from the page the last one
 * reached. Each tap on the change button shows the next five words, wrapping around to the start
 * of the list. Tapping a word reports its name to the OnItemClickListener, if one is set.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallalin.bookreader.core.index.data.entity.BulkEntity;
import com.dallalin.bookreader.core.index.manager.SearchHotWordsManager;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class SearchHotWordsView extends LinearLayout {
    /**
     * Words per page, and also how far offset advances on each refresh.
     */
    private static final int HOT_WORD_COUNT = 5;

    private WrapLayout wrapLayout;

    private LayoutInflater inflater;
    private List<BulkEntity> hotWords;
    /**
     * Index of the next word to show; it only grows, and is reduced modulo wordCount when the list
     * is read.
     */
    private int offset;
    private int wordCount;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public SearchHotWordsView(Context context) {
        super(context);
        initViews();
    }

    public SearchHotWordsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchHotWordsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchHotWordsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        // Inflates into this view itself, so the ids below are found among its own children.
        inflate(getContext(), R.layout.view_search_hot_words, this);

        findViewById(R.id.search_hot_words_change).setOnClickListener(this::onChangeClicked);
        wrapLayout = findViewById(R.id.search_hot_words_wrap_layout);
    }

    private void onChangeClicked(View view) {
        refreshWords();
    }

    /**
     * Replaces the shown words with five taken from offset onward, wrapping with modulo. With 7
     * words and offset 5, it shows indexes 5, 6, 0, 1, 2 and leaves offset at 10. It needs setData
     * to have stored a non-empty list first, since wordCount is the divisor.
     */
    private void refreshWords() {
        wrapLayout.removeAllViews();

        // limit is fixed before the loop because offset is incremented inside it.
        int limit = offset + HOT_WORD_COUNT;
        for (int i = offset; i < limit; i++) {
            addWordView(hotWords.get(i % wordCount));
            offset++;
        }

        // Saving offset lets a later setData resume from the following page rather than repeating
        // this one.
        SearchHotWordsManager.getInstance().setHotWordsOffset(offset);
    }

    private void addWordView(BulkEntity word) {
        TextView tv = (TextView) inflater.inflate(R.layout.view_search_hot_words_item, wrapLayout, false);
        // The name is stored as the tag so onWordClicked can read it back from whichever view was
        // tapped.
        tv.setTag(word.getName());
        tv.setText(word.getName());
        tv.setOnClickListener(this::onWordClicked);

        wrapLayout.addView(tv);
    }

    private void onWordClicked(View view) {
        if (listener != null) {
            listener.onItemClick((String) view.getTag());
        }
    }

    public void setData(List<BulkEntity> words) {
        if (words != null && !words.isEmpty()) {
            setVisibility(VISIBLE);

            hotWords = words;
            wordCount = words.size();
            // The offset comes from the manager rather than starting at zero, so the rotation
            // carries on where the last view left it.
            offset = SearchHotWordsManager.getInstance().getHotWordsOffset();

            refreshWords();

        } else {
            setVisibility(GONE);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
