/*
 * An empty drawable: draw, setAlpha and setColorFilter do nothing and opacity is reported as
 * transparent. One static instance is built at class load and handed out by a(), and
 * getConstantState always returns one shared zah made with a null argument.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class zag extends Drawable {
    private static final zag zant = new zag();
    private static final zah zanu = new zah(null);

    /**
     * Private, so the static field holds the only instance made by this class.
     */
    private zag() {
    }


    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final int getOpacity() {
        // PixelFormat.TRANSPARENT, so the drawable is never treated as opaque when layered.
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }


    public static zag a() {
        return zant;
    }

    @Override
    public final ConstantState getConstantState() {
        return zanu;
    }
}
