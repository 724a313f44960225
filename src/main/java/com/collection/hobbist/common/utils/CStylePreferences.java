package com.collection.hobbist.common.utils;

import com.collection.hobbist.CollecWorldApplication;

/**
 * Writes to the application's shared preferences (CollecWorldApplication.shareHelper).
 */
public class CStylePreferences {
    /**
     * Stored as a Boolean, so readers must read this key with a Boolean default.
     */
    public static void putBoolean(String key, boolean value) {
        CollecWorldApplication.Companion.getApp().getShareHelper().put(key, value);
    }
}
