/*
 * Generic response envelope whose success test looks only at code being 200.
 */
package com.collection.hobbist.net;

public class CommonEntity <T>{
    public int code;
    public int resultCode;
    public String msg;
    public T data;
    public T result;
    public boolean isSuccess() {
        return code == 200;
    }
}
