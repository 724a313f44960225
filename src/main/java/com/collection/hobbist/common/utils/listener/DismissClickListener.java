/*
 * A click listener that dismisses the PopupWindow it was built with; subclasses such as
 * CancelClickListener inherit this behaviour unchanged.
 */
package com.collection.hobbist.common.utils.listener;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup when clicked.
 */
public class DismissClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;

    public DismissClickListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
