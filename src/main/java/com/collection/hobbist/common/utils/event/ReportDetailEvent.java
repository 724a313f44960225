package com.collection.hobbist.common.utils.event;

/**
 * The choice in the report dialog: 1 dislike, 2 report the post, 3 block the author.
 */
public class ReportDetailEvent {
    /**
     * Only 1, 2 or 3 have a meaning; other values are not rejected here.
     */
    private final int type;

    public ReportDetailEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
