/*
 * Binds search suggestions to rows. Each row shows the suggestion text and, for known tag types, a
 * localized label. getTagLabel maps the four tag strings it recognizes to string resources and
 * returns null for any other tag. convert hides the label view when the result is null.
 */
package com.dallalin.bookreader.core.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.index.api.SuggestResult;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class SearchSuggestAdapter extends BaseQuickAdapter<SuggestResult.SuggestItem,BaseViewHolder> {

    public SearchSuggestAdapter(){
        super(R.layout.view_search_suggest_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestResult.SuggestItem item) {
        helper.setText(R.id.search_suggest_item_title, item.getText());

        String tagLabel = getTagLabel(item.tag);
        if(null != tagLabel){
            // In BaseQuickAdapter the boolean of setGone means visible, so true shows the label
            // here and false in the else branch removes it from the layout.
            helper.setGone(R.id.search_suggest_item_tag,true);
            helper.setText(R.id.search_suggest_item_tag,tagLabel);
        }else {
            helper.setGone(R.id.search_suggest_item_tag,false);
        }
    }

    /**
     * 获取显示的Tag的字符串
     */
    private String getTagLabel(String tag) {
        // A switch on a String throws NullPointerException when the value is null, so every
        // suggestion item must carry a non-null tag.
        switch (tag){
            case "bookname":
                return CommonUtil.context.getString(R.string.book_search_suggest_book_name);

            case "bookauthor":
                return CommonUtil.context.getString(R.string.book_search_suggest_book_author);

            case "cat":
                return CommonUtil.context.getString(R.string.book_search_suggest_cat);

            case "tag":
                return CommonUtil.context.getString(R.string.book_search_suggest_tag);

            default:
                return null;
        }
    }
}
