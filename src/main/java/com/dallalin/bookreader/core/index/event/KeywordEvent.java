package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.RankingDetail;

public class KeywordEvent extends Event {
    public String keyword;
    public String label;
    public int code = -1000;
    public RankingDetail ranking;

    /**
     * Only the keyword is set here; ranking stays null until assigned.
     */
    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Throws NullPointerException for a null argument; a null this.keyword gives false.
     */
    public boolean matchesKeyword(String keyword) {
        return keyword.equals(this.keyword);
    }
}
