package com.collection.hobbist.common.utils.event;

/**
 * The message list should reload.
 */
public class RefreshMsgDataEvent {
}
