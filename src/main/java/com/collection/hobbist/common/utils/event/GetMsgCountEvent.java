package com.collection.hobbist.common.utils.event;

/**
 * The unread message count should be fetched again.
 */
public class GetMsgCountEvent {
}
