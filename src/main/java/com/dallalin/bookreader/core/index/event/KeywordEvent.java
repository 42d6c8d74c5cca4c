package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.RankingDetail;

public class KeywordEvent extends Event {
    public String rankingId;
    public String label;
    public int code = -1000;
    public RankingDetail ranking;

    /**
     * Only the ranking id is set here; ranking stays null until assigned.
     */
    public KeywordEvent(String rankingId) {
        this.rankingId = rankingId;
    }

    /**
     * Throws NullPointerException for a null argument; a null this.rankingId gives false.
     */
    public boolean matchesRankingId(String rankingId) {
        return rankingId.equals(this.rankingId);
    }
}
