package com.collection.hobbist.common.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.collection.hobbist.common.utils.event.TimerFinishEvent;

/**
 * Shows the seconds left on the label and posts TimerFinishEvent when time runs out.
 */
public class CountTime extends CountDownTimer {

    private TextView textView;

    public CountTime(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down: 59,999 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // The label is not changed here; the subscriber decides what it shows next.
        EventBusUtils.post(new TimerFinishEvent());
    }
}
