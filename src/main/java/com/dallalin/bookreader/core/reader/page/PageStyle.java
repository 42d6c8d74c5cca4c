/*
 * Defines the reading backgrounds as pairs of colour resources, one for the page and one for its
 * text.
 */
package com.dallalin.bookreader.core.reader.page;

import android.support.annotation.ColorRes;

import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * 页面背景: each style's page and text colours. Stored by ordinal (ReaderSettings.setBackgroundStyle),
 * so the order must stay.
 */
public enum PageStyle {
    /**
     * Each constant pairs the background colour and the text colour that share its number.
     */
    BG_0(R.color.reader_bg_0, R.color.reader_text_0),
    BG_1(R.color.reader_bg_1, R.color.reader_text_1),
    BG_2(R.color.reader_bg_2, R.color.reader_text_2),
    BG_3(R.color.reader_bg_3, R.color.reader_text_3),
    BG_4(R.color.reader_bg_4, R.color.reader_text_4),
    BG_5(R.color.reader_bg_5, R.color.reader_text_5),
    BG_6(R.color.reader_bg_6, R.color.reader_text_6),
    BG_7(R.color.reader_bg_7, R.color.reader_text_7),
    BG_8(R.color.reader_bg_8, R.color.reader_text_8),
    BG_9(R.color.reader_bg_9, R.color.reader_text_9);

    /**
     * These are resource ids, not colour values, so they must be resolved through the app's
     * Resources before drawing.
     */
    @ColorRes
    public final int bgColor;
    @ColorRes
    public final int textColor;

    PageStyle(@ColorRes int bgColor, @ColorRes int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }
}
