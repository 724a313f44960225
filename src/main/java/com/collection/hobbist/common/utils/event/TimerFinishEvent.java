package com.collection.hobbist.common.utils.event;

/**
 * A CountTime countdown finished.
 */
public class TimerFinishEvent {
}
