package com.collection.hobbist.common.utils.event;

/**
 * The user logged out.
 */
public class LogoutEvent {
}
