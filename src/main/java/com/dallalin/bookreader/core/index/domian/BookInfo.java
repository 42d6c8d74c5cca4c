/*
 * Holds a book's raw fields, filled directly; title, author and description are read through
 * StringUtil.toDisplayText rather than from the raw fields.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;

/**
 * A book of a short list (recommendations, the author's books) as IndexLoader fills it.
 */
public class BookInfo implements Serializable {
    public String _id;
    public String title;
    public String author;
    public String shortIntro;
    public String cover;
    public String site;
    public int latelyFollower;
    public String lastChapter;

    public String getTitle() {
        return StringUtil.toDisplayText(title);
    }

    public String getAuthor() {
        return StringUtil.toDisplayText(author);
    }

    /**
     * The description is drawn from shortIntro.
     */
    public String getDescription() {
        return StringUtil.toDisplayText(shortIntro);
    }
}
