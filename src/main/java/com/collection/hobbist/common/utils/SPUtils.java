/*
 * Opens the collection_world_sp file through a new CommSharedUtil on each call, so it shares that
 * class's typing and null-removes-key rules.
 */
package com.collection.hobbist.common.utils;

import android.content.Context;

/**
 * Static access to the app's settings file (language and country).
 */
public class SPUtils {
    private static final String FILE_NAME = "collection_world_sp";

    public static void put(Context context, String key, Object value) {
        // Android caches SharedPreferences by file name within a process, so each new wrapper
        // reads and writes the same instance.
        new CommSharedUtil(context, FILE_NAME).put(key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return new CommSharedUtil(context, FILE_NAME).getSharedPreference(key, defaultValue);
    }
}
