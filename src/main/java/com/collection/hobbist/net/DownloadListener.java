/*
 * Callbacks for a download's start, its progress, the finished file path or an error text.
 */
package com.collection.hobbist.net;

public interface DownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFailure(String error);

}
