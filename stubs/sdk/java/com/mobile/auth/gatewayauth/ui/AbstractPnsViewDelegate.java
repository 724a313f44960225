// Stand-in for the phone-number sign-in SDK's AbstractPnsViewDelegate (not served): the hook for an app view on the sign-in page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View view;

    public abstract void onViewCreated(View view);

    /** What a sign-in page calls once it has inflated the registered layout (no page is shown by this stand-in). */
    public void attach(View view) {
        this.view = view;
        onViewCreated(view);
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }
}
