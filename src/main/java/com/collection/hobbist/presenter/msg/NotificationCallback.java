/*
 * Callback contract reporting whether an operation succeeded, plus a message.
 */
package com.collection.hobbist.presenter.msg;

public interface NotificationCallback {
    void callback(boolean isSuccess,String msg);
}
