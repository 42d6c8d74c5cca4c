package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.common.core.enums.ApiChannel;

/**
 * One book's latest chapter and update time on one ApiChannel.
 */
public class ChannelEvent extends Event {
    public ApiChannel channel;
    public String bookId;
    public String lastChapter;
    public String lastUpdate;
    public int code = -1000;
}
