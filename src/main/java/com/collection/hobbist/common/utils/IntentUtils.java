/*
 * Activity navigation helpers in which each overload builds or takes an Intent and passes it to
 * the four-argument toActivity, which starts it on the UI thread. A negative requestCode means a
 * plain startActivity and any other value means startActivityForResult; overloads without a code
 * pass -1. When isAnim is true, the app's enter and exit animations replace the default
 * transition.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.collection.hobbist.R;

/**
 * Intent 跳转工具类
 */

public class IntentUtils {

    /**
     * 根据intent跳转到相应的activity 无相关参数动画效果默认打开
     */
    public static void toActivity(Activity activity, Intent intent) {
        toActivity(activity, intent, true);
    }

    /**
     * 根据intent跳转到相应的activity 无相关参数动画效果默认打开
     */
    public static void toActivity(Activity activity, Intent intent, int requestCode) {
        toActivity(activity, intent, requestCode, true);
    }

    /**
     * 根据intent跳转到相应的activity
     */
    public static void toActivity(final Activity activity, final Intent intent, final int requestCode, final boolean isAnim) {
        // runOnUiThread lets background threads navigate; on the main thread the Runnable runs at
        // once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode < 0) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                if (isAnim) {
                    // overridePendingTransition must come right after the start call to replace
                    // that transition's animation.
                    activity.overridePendingTransition(R.anim.window_enter_from_x, R.anim.window_exit_to_x);
                }
            }
        });
    }

    /**
     * 根据intent跳转到相应的activity
     */
    public static void toActivity(Activity activity, Intent intent, boolean isAnim) {
        toActivity(activity, intent, -1, isAnim);
    }

    /**
     * 根据activity字节码跳转到相应的activity
     */
    public static void toActivity(Activity activity, Class<?> activityClass, int requestCode, Boolean isAnim) {
        final Intent intent = new Intent(activity, activityClass);
        // The Boolean isAnim is unboxed when passed on, so a null value throws
        // NullPointerException.
        toActivity(activity, intent, requestCode, isAnim);
    }

    /**
     * 根据activity字节码跳转到相应的activity 携带bundle参数
     */
    public static void toActivity(Activity activity, Class<?> activityClass, Bundle bundle, int requestCode, Boolean isAnim) {
        final Intent intent = new Intent(activity, activityClass);
        // The whole bundle sits under the extra key "Bundle", so the target reads it with
        // getBundleExtra("Bundle"), not from its top-level extras.
        intent.putExtra("Bundle", bundle);
        toActivity(activity, intent, requestCode, isAnim);
    }

    /**
     * 根据activity字节码跳转到相应的activity 不需要startActivityForResult返回值
     */
    public static void toActivity(Activity activity, Class<?> activityClass, Boolean isAnim) {
        final Intent intent = new Intent(activity, activityClass);
        toActivity(activity, intent, isAnim);
    }

    /**
     * 根据activity字节码跳转到相应的activity
     *
     * 调用startActivity创建一个新的activity
     */
    public static void toNewActivity(Activity activity, Class<?> activityClass, Boolean isAnim){
        Intent intent = new Intent(activity, activityClass);
        toActivity(activity, intent, isAnim);
    }
}
