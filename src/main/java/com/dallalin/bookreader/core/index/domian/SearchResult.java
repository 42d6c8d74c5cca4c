/*
 * Pairs a fuzzy search hit with the two highlighted texts shown for it; the constructor leaves
 * both texts null.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.api.FuzzySearchResult;

/**
 * A search result with its highlighted title and author line, built once by
 * SearchHighlightAdapter.
 */
public class SearchResult {
    public FuzzySearchResult.FuzzyBook bean;
    public CharSequence titleCharSequence;
    public CharSequence authorCharSequence;

    public SearchResult(FuzzySearchResult.FuzzyBook bean) {
        this.bean = bean;
    }
}
