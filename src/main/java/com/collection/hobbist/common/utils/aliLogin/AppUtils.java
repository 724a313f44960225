/*
 * Converts between pixels and dp using the display density, and reads the screen width and height
 * in pixels through WindowManager.
 */
package com.collection.hobbist.common.utils.aliLogin;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    public static int px2dp(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 100 px at density 3.0 gives 33.33 + 0.5, which becomes 33.
        float scale = 1.0f;
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            scale = displayMetrics.density;
        } catch (Exception e) {
            // If the density cannot be read, the value is returned unchanged, as if the density
            // were 1.
            return (int) pxValue;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * For example, 50 dp at density 2.75 gives 137.5 + 0.5, which becomes 138 px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = 1.0f;
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            scale = displayMetrics.density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        // When no WindowManager is available, the fresh DisplayMetrics still holds 0, so 0 is
        // returned.
        return outMetrics.heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

}
