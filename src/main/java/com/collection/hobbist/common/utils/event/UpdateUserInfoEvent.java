/*
 * Carries a changed UserEntity to subscribers; getEntity returns the reference set at construction
 * as is.
 */
package com.collection.hobbist.common.utils.event;

import com.collection.hobbist.entity.UserEntity;

/**
 * The user's profile changed.
 */
public class UpdateUserInfoEvent {
    private final UserEntity entity;

    public UpdateUserInfoEvent(UserEntity entity) {
        this.entity = entity;
    }

    public UserEntity getEntity() {
        return entity;
    }
}
