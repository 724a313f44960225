// Stand-in for Android-PickerView's OptionsPickerView (not served): the options as a list dialog; choosing one calls the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        items = options == null ? new ArrayList<>() : options;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        // Tapping a row reports it and closes the dialog at once; the real picker waits for its
        // submit button.
        Dialog dialog = new AlertDialog.Builder(builder.context)
                .setItems(labels, (d, which) -> builder.listener.onOptionsSelect(which, 0, 0, null))
                .setNegativeButton(builder.cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }
}
