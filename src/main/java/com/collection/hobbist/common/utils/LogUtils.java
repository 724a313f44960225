/*
 * Static log calls, each of which checks DEBUG first.
 */
package com.collection.hobbist.common.utils;

import android.util.Log;

/**
 * android.util.Log wrapper; nothing is logged when DEBUG is false.
 */
public class LogUtils {
    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so a message is always passed to
        // Log.
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
