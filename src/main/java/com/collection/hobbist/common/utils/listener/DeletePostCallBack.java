package com.collection.hobbist.common.utils.listener;

/**
 * Result of deleting a post.
 */
public interface DeletePostCallBack {
    /**
     * isSuccess gives the outcome; msg is text that goes with it either way.
     */
    void delete(boolean isSuccess, String msg);
}
