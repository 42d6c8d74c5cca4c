package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.data.entity.BulkEntity;
import com.dallalin.bookreader.core.index.data.entity.TimestampedEntity;

import java.util.LinkedList;
import java.util.List;

public class ReadHistoryEvent extends Event {
    public List<BulkEntity> hotWords;
    /**
     * history starts as an empty list, but hotWords stays null until assigned.
     */
    public LinkedList<TimestampedEntity> history = new LinkedList<>();
}
