/*
 * Lists a book's chapters and draws the one whose title matches the given keyword in a distinct
 * color.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.reader.utils.StringUtil;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class ChapterAdapter extends BaseQuickAdapter<BookChapters.ChapterItem, BaseViewHolder> {

    /**
     * Matched against each chapter's title field through StringUtil.isEqual; set once in the
     * constructor.
     */
    private String keyword;

    private int matchedColor;

    private int defaultColor;

    /**
     * Both colors are resolved once from the passed context.
     */
    public ChapterAdapter(Context context, String keyword) {
        super(R.layout.view_book_chapters_item);
        this.keyword = keyword;
        matchedColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_3);
        defaultColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_6);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapters.ChapterItem item) {
        helper.setText(R.id.book_chapters_item_text, item.getTitle());
        // Every row sets a color, so a recycled row loses an earlier highlight.
        helper.setTextColor(R.id.book_chapters_item_text, StringUtil.isEqual(keyword, item.title) ? matchedColor : defaultColor);
    }
}
