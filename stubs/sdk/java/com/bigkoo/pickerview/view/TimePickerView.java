// Stand-in for Android-PickerView's TimePickerView (not served): a DatePickerDialog within the range; its OK button calls the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder builder;
    private Calendar date;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        date = builder.date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        Calendar c = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
        DatePickerDialog dialog = new DatePickerDialog(builder.context, (view, year, month, day) -> {
            // Only the date changes here, keeping the starting date's time of day; the real picker
            // can also return a chosen hour and minute.
            c.set(year, month, day);
            builder.listener.onTimeSelect(c.getTime(), null);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        if (builder.endDate != null) dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        if (builder.submitText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.submitText, dialog);
        if (builder.cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, dialog);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }
}
