/*
 * Counts down on a splash screen and writes the remaining whole seconds into a TextView on each
 * tick. When time runs out, it starts HomeFragment only if AccountManageUtils reports a login,
 * then finishes the activity in either case.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.collection.hobbist.R;
import com.collection.hobbist.view.fragment.HomeFragment;

public class SplashTimeCount extends CountDownTimer {

    private TextView textView;
    private Activity mActivity;

    public SplashTimeCount(long millisInFuture, long countDownInterval, Activity activity, TextView textView) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.textView = textView;
        this.mActivity = activity;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        // The text is the skip string, then the seconds, then a closing parenthesis; here the
        // seconds are fixed at 0.
        String text = String.format(Res.getString(R.string.countdouwn_time_skip)+"%ds)",0);
        textView.setText(text);
        Intent intent = null;
        LogUtils.i("SplashTimeCount--", "isLogin = " + AccountManageUtils.isLogin());
        if (AccountManageUtils.isLogin()) {
            intent = new Intent(mActivity, HomeFragment.class);
        }
        if (intent != null) {
            mActivity.startActivity(intent);
        }
        // Runs whether or not a login was found, so a logged-out user simply leaves this activity.
        mActivity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        String text = String.format(Res.getString(R.string.countdouwn_time_skip)+"%ds)",
                millisUntilFinished/1000);
        textView.setText(text);
    }
}
