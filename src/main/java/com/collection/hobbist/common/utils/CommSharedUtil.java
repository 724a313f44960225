/*
 * Wraps one private SharedPreferences file. The typed setter is chosen from the value's runtime
 * class, and reads return whatever type was stored.
 */
package com.collection.hobbist.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file; values keep the type they were put with, and null removes a key.
 */
public class CommSharedUtil {
    private final SharedPreferences sp;

    public CommSharedUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes to disk in the background, while the in-memory value is visible to reads at
        // once.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultValue) {
        // getAll returns the stored type, which the caller casts. A missing key gives
        // defaultValue.
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
