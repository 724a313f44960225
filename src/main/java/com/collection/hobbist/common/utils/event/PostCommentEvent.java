package com.collection.hobbist.common.utils.event;

/**
 * A comment was typed to be posted.
 */
public class PostCommentEvent {
    /**
     * The text exactly as typed; it is not trimmed or checked for being empty here.
     */
    private final String content;

    public PostCommentEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
