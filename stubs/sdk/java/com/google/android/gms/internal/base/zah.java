// Stand-in for play-services-base's zah (com.google.android.gms.internal.base; the served AARs clash with the app's zag): the shared state of the empty zag drawable.
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class zah extends Drawable.ConstantState {

    zah(Object unused) {
    }

    @Override
    public Drawable newDrawable() {
        return zag.a();
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }
}
