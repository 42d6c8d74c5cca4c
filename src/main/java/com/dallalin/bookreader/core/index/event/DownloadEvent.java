package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.SuggestResult;

import java.util.List;

public class DownloadEvent extends Event {
    public List<SuggestResult.SuggestItem> suggestions;
    /**
     * timestamp defaults to -1 and code to -1000 unless the sender sets them.
     */
    public long timestamp = -1;
    public int code = -1000;
}
