/*
 * Binds search hits into the common book list row and colors the matched keywords in the title and
 * author text with common_blue. Each highlighted text is built once and cached on its
 * SearchResult, so rebinding a recycled row reuses it.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.SearchResult;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class SearchHighlightAdapter extends BaseQuickAdapter<SearchResult, BaseViewHolder> {

    private int highlightColor;

    public SearchHighlightAdapter(Context context) {
        super(R.layout.view_common_book_list_item);
        // The color is resolved once from the constructor's context rather than on every bind.
        this.highlightColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult item) {
        // imgView
        BookDetailActivity.prepareCover((ImageView) helper.getView(R.id.common_book_list_item_img));

        ViewCompat.setElevation(helper.getView(R.id.common_book_list_item_img), 15);

        ImageLoader.load(mContext, item.bean.cover, (ImageView) helper.getView(R.id.common_book_list_item_img));

        // A cached value is built only while it is null, so it is kept even if the item's keywords
        // change later.
        if (item.titleCharSequence == null) {
            item.titleCharSequence = highlight(item.bean.title, item.bean.highlight.title);
        }
        helper.setText(R.id.common_book_list_item_title, item.titleCharSequence);
        helper.setText(R.id.common_book_list_item_desc, item.bean.getShortIntro());
        if (item.authorCharSequence == null) {
            // The keywords are matched inside the formatted author line, so a match in the
            // format's own text is colored too.
            item.authorCharSequence = highlight(CommonUtil.context.getString(R.string.common_book_author_format, item.bean.author), item.bean.highlight.author);
        }
        helper.setText(R.id.common_book_list_item_author, item.authorCharSequence);
        helper.setText(R.id.common_book_list_item_count, StringUtil.formatCount(item.bean.latelyFollower));
    }

    // Colors every occurrence of each keyword in the text
    private CharSequence highlight(String text, List<String> keywords) {
        if (keywords == null || keywords.isEmpty()) {
            return text;
        }
        // When StringUtil.needsConversion() is true, the converted text is returned without any
        // colored span.
        if (StringUtil.needsConversion()) {
            return StringUtil.convertText(text);
        }
        SpannableString spanBuilder = new SpannableString(text);
        int contentLength = text.length();
        for (String keyword : keywords) {
            int keywordLength = keyword.length();
            // Starting at -keywordLength makes the first search begin at 0. For keyword "ab" in
            // "abxab", the search from 0 finds 0, the search from 2 finds 3, and the search from 5
            // finds -1, which ends the loop. Each search starts after the previous match, so
            // matches never overlap.
            int index = -keywordLength;
            do {
                index = text.indexOf(keyword, index + keywordLength);
                if (index >= 0) {
                    spanBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                            index,
                            index + keywordLength,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            while(index >= 0 && index < contentLength);
        }
        return spanBuilder;
    }
}
