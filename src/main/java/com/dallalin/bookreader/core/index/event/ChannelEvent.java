package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.common.core.enums.ApiChannel;

/**
 * Identifies one book on one ApiChannel, along with its name, author and source.
 */
public class ChannelEvent extends Event {
    public ApiChannel channel;
    public String bookId;
    public String bookName;
    public String author;
    public String source;
    public int code = -1000;
}
