package com.collection.hobbist.common.utils.event;

import com.collection.hobbist.entity.DynamicsEntity;

/**
 * A post whose like state changed; likeState holds the whole post.
 */
public class PostLikeStateEvent {
    /**
     * Holds the sender's object itself, not a copy, so later changes to it show here.
     */
    private final DynamicsEntity likeState;

    public PostLikeStateEvent(DynamicsEntity likeState) {
        this.likeState = likeState;
    }

    public DynamicsEntity getLikeState() {
        return likeState;
    }
}
