/*
 * Base for configuring a PhoneNumberAuthHelper authorization page. The constructor stores the
 * activity, its application context and the helper, and reads the screen size once. init always
 * builds a FullPortConfig. Subclasses supply configAuthPage, and onResume is an empty hook they
 * may override.
 */
package com.collection.hobbist.common.utils.aliLogin;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {

    public Context mContext;

    public Activity mActivity;

    public PhoneNumberAuthHelper mAuthHelper;

    public int mScreenWidthPx;
    public int mScreenHeightPx;

    public BaseUIConfig(Activity activity , PhoneNumberAuthHelper authHelper){
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;

        // The screen size is captured only here, so later changes such as rotation are not
        // reflected.
        mScreenHeightPx = AppUtils.getPhoneHeightPixels(mContext);
        mScreenWidthPx = AppUtils.getPhoneWidthPixels(mContext);
    }


    public static BaseUIConfig init(Activity activity , PhoneNumberAuthHelper authHelper) {
        return new FullPortConfig(activity, authHelper);
    }

    public abstract void configAuthPage();

    public void onResume(){

    }
}
