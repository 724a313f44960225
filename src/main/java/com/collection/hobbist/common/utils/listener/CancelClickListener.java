package com.collection.hobbist.common.utils.listener;

import android.widget.PopupWindow;

/**
 * The cancel button of a prompt popup: dismisses it.
 */
public class CancelClickListener extends DismissClickListener {
    /**
     * Behaves exactly like DismissClickListener; the separate type only names the button's role.
     */
    public CancelClickListener(PopupWindow popupWindow) {
        super(popupWindow);
    }
}
