package com.collection.hobbist.common.utils.event;

import com.collection.hobbist.entity.EntryEntity;

/**
 * A value typed into an entry row, for the row's entry.
 */
public class AddEntryEvent {
    /**
     * The adapter's own row object, so subscribers can match it against their entry list.
     */
    private final EntryEntity entry;
    /**
     * The row's full text after the change; it may be empty.
     */
    private final String content;

    public AddEntryEvent(EntryEntity entry, String content) {
        this.entry = entry;
        this.content = content;
    }

    public EntryEntity getEntry() {
        return entry;
    }

    public String getContent() {
        return content;
    }
}
