package com.collection.hobbist.common.utils.event;

/**
 * A user was blocked or a post removed: lists reload.
 */
public class BlockRefreshDataEvent {
}
