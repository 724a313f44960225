/*
 * Unchecked exception that carries a numeric error code with its message; the message goes to the
 * superclass and is also kept for getErrorMessage.
 */
package com.collection.hobbist.net;

public class ApiException extends RuntimeException {
    private String mErrorMessage;
    private int mErrorCode;

    public ApiException(int errorCode, String errorMessage){
        super(errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
