/*
 * Static resource lookups that resolve through res() on every call, so a change to the
 * locale-adjusted resources applies to later lookups.
 */
package com.collection.hobbist.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.collection.hobbist.CollecWorldApplication;

/**
 * Resources without a Context: the app's locale-adjusted resources, else the application's own.
 */
public class Res {
    private static Resources res() {
        // When no locale-adjusted resources are set, the lookup falls back to the application's
        // resources.
        Resources local = CollecWorldApplication.Companion.getLocalResource();
        return local != null ? local : CollecWorldApplication.Companion.getApp().getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String[] getStringArray(int id) {
        return res().getStringArray(id);
    }

    public static int getColor(int id) {
        // With a null theme, theme attributes inside color or drawable resources are not resolved.
        return ResourcesCompat.getColor(res(), id, null);
    }

    /** In pixels. */
    public static float getDimens(int id) {
        // Scaled to pixels but not rounded; for example, 16dp at density 2.0 gives 32.0.
        return res().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return ResourcesCompat.getDrawable(res(), id, null);
    }
}
