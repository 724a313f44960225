package com.collection.hobbist.common.utils.aliLogin;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {

    public Context mContext;

    public Activity mActivity;

    public PhoneNumberAuthHelper mAuthHelper;

    public int mScreenWidthDp;
    public int mScreenHeightDp;

    public BaseUIConfig(Activity activity , PhoneNumberAuthHelper authHelper){
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;

        // Despite the field names, these hold raw pixel counts, not dp values.
        mScreenHeightDp = AppUtils.getPhoneHeightPixels(mContext);
        mScreenWidthDp = AppUtils.getPhoneWidthPixels(mContext);
    }


    /**
     * Always builds the full-screen portrait style, whatever the device.
     */
    public static BaseUIConfig init(Activity activity , PhoneNumberAuthHelper authHelper) {
        return new FullPortConfig(activity, authHelper);
    }

    /**
     * Subclasses install their listeners, custom layouts and UI config on mAuthHelper here.
     */
    public abstract void configAuthPage();

    public void onResume(){

    }
}
