/*
 * Sends an asynchronous HTTP GET with OkHttp. The response or failure goes to the given Callback
 * on an OkHttp worker thread, not the main thread, and each call builds a new OkHttpClient.
 */
package com.collection.hobbist.common.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetGetRequestUtil {

    /**
     * 非同步处理
     * @param url 请求地址
     * @param out Callback
     */
    public static void nonSyncGet(String url, Callback out){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(out);
    }

}
