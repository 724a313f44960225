/*
 * Sets up the full-screen portrait login page of the gateway auth SDK. configAuthPage installs a
 * click listener and replaces any earlier custom layout registrations with layout_other_login,
 * whose close button and weixin image get listeners. It then builds an AuthUIConfig that places
 * the logo, slogan, number, login button and the extra layout at multiples of one twentieth of the
 * usable height.
 */
package com.collection.hobbist.common.utils.aliLogin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.Res;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import login.auth.page.view.click.listener.CloseClickListener;
import login.auth.page.view.click.listener.WeixinLoginClickListener;
import login.auth.page.view.click.listener.UiClickListener;

public class FullPortConfig extends BaseUIConfig {

    private final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
    }

    /**
     * 全屏竖样竖屏样例
     * 注意：全屏授权页都是竖排布局
     */
    @Override
    public void configAuthPage() {
        // 将可用高度分为20份作为布局单位（dp，与授权页的偏移设置一致）
        final int unit = AppUtils.px2dp(mContext, mScreenHeightPx - Res.getDimens(R.dimen.dp_50)) / 20;
        // As a worked example, a 2400 px screen with dp_50 at 150 px leaves 2250 px. px2dp at
        // density 3 gives 750 dp, and the integer division by 20 gives a unit of 37.
        LogUtils.i("FullportConfig", "unit = " + unit);

        // The listener receives this config object, so it can reach mAuthHelper and the context.
        mAuthHelper.setUIClickListener(new UiClickListener(this));
        // Clearing both registration kinds first makes a repeated configAuthPage call replace the
        // custom views instead of adding a second copy.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        // Inside onViewCreated, findViewById searches the inflated layout_other_login.
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.layout_other_login, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(mAuthHelper));
                // The extra login area's top margin is 12 units, converted back to pixels because
                // LayoutParams take px. With a unit of 37, that is 444 dp.
                findViewById(R.id.login_weixin_img).setOnClickListener(new WeixinLoginClickListener(mAuthHelper));
                ((RelativeLayout.LayoutParams) findViewById(R.id.other_login_layout).getLayoutParams()).topMargin = AppUtils.dp2px(mContext, unit * 12);
            }
        }).build());

        // Portrait is normally locked to the sensor. Only API level 26 exactly switches to
        // following the activity behind the page.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 特殊处理
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // The offsets, in dp, rise as 0.5, 1.5, 2.5 and 3 units, keeping the logo, slogan, number
        // and button stacked in that order. With a unit of 37 they come to 18, 55, 92 and 111.
        // Where a setter appears twice in this chain (privacy colors, checkbox size), the later
        // value is the one left in the builder, giving LTGRAY with #66A3F1 and a 15 by 15
        // checkbox. The bottom privacy offset is converted from px to dp before it is passed in.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setNavHidden(true)
                        .setStatusBarHidden(false)
                        .setSwitchAccHidden(true)
                        .setLogBtnToastHidden(true)
                        .setStatusBarColor(Color.WHITE)
                        .setNavColor(Color.WHITE)
                        .setLightColor(true)
                        .setStatusBarUIFlag(1)
                        .setBottomNavColor(Color.WHITE)
                        // 设置logo
                        .setLogoImgPath("ic_logo_foreground")
                        .setLogoOffsetY((int) (0.5 * unit))
                        // 设置slogan
                        .setSloganText(Res.getString(R.string.ali_service_slogan))
                        .setSloganTextSizeDp(13)
                        .setSloganOffsetY((int) (1.5 * unit))
                        // 设置手机号码
                        .setNumFieldOffsetY((int) (2.5 * unit))
                        .setNumberSizeDp(16)
                        // 设置登录按钮的高度、文字、大小、背景
                        .setLogBtnHeight(40)
                        .setLogBtnTextSizeDp(16)
                        .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setLogBtnOffsetY(3 * unit)
                        // 授权页动画
                        .setAuthPageActIn("in_activity", "out_activity")
                        .setAuthPageActOut("in_activity", "out_activity")
                        .setLogBtnBackgroundPath("login_btn_bg")
                        .setPageBackgroundPath("icon_white_bg")
                        //隐私条款相关配置
                        .setLogBtnText(Res.getString(R.string.phone_login_title))
                        .setPrivacyState(false)
                        .setCheckboxHidden(false)
                        .setCheckBoxHeight((int) Res.getDimens(R.dimen.dp_10))
                        .setCheckBoxWidth((int) Res.getDimens(R.dimen.dp_10))
                        .setAppPrivacyColor(Color.GRAY, Color.BLUE)
                        .setPrivacyOffsetY_B(AppUtils.px2dp(mContext, Res.getDimens(R.dimen.dp_23)))
                        .setPrivacyTextSizeDp(10)
                        .setAppPrivacyOne(Res.getString(R.string.user_service_agreement), "http://203.0.113.20:8000/user_agreement")
                        .setProtocolLayoutGravity(Gravity.CENTER_VERTICAL)
                        .setProtocolGravity(Gravity.CENTER_VERTICAL)
                        .setAppPrivacyColor(Color.LTGRAY, Color.parseColor("#66A3F1"))
                        .setCheckBoxHeight(15)
                        .setCheckBoxWidth(15)
                        .setScreenOrientation(screenOrientation)
                        .create()
        );
    }
}
