/*
 * Sets up the one-tap phone-number login page on the PhoneNumberAuthHelper passed in and hands
 * that same helper back. One call registers a click listener for the page's built-in controls. It
 * replaces any custom XML layout with layout_other_login and applies an AuthUIConfig whose
 * vertical offsets are all multiples of one unit taken from the screen height. The page's default
 * back control posts LoginOtherEvent(false) over EventBusUtils, the weixin image posts
 * LoginOtherEvent(true), and both quit the page; the close button only quits it.
 */
package com.collection.hobbist.common.utils.aliLogin

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.event.LoginOtherEvent
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import org.json.JSONException
import org.json.JSONObject

class AuthHelper {
    companion object {
        /**
         * Changes the helper it receives and returns that same instance. baseContext is used only
         * to read the screen height and to convert between px and dp, both here and inside the
         * layout delegate.
         */
        fun configLoginTokenPort(
            baseContext: Context,
            mPhoneNumberAuthHelper: PhoneNumberAuthHelper,
            TAG: String
        ): PhoneNumberAuthHelper {
            // Layout unit in dp, as the page's offset setters take: one twentieth of the screen
            // height minus the top margin
            val unit =
                AppUtils.px2dp(baseContext, AppUtils.getPhoneHeightPixels(baseContext) - Res.getDimens(R.dimen.dp_50)) / 20
            // The optional JSON payload is parsed first. An empty string leaves jsonObj null, and
            // text that fails to parse becomes an empty object, so optString then yields empty
            // strings.
            val actionListener = AuthUIControlClickListener { code, _, jsonString ->
                var jsonObj: JSONObject? = null
                try {
                    if (!TextUtils.isEmpty(jsonString)) jsonObj = JSONObject(jsonString)
                } catch (e: JSONException) {
                    jsonObj = JSONObject()
                }
                // Only 700000 changes state: it quits the page before posting
                // LoginOtherEvent(false). 700001 and 700004 only log, and 700002, 700003 and any
                // unlisted code do nothing.
                when (code) {
                    "700000" -> {
                        LogUtils.e(TAG, "点击了授权页默认返回按钮")
                        mPhoneNumberAuthHelper.quitLoginPage()
                        EventBusUtils.post(LoginOtherEvent(false))
                    }
                    "700001" -> {
                        LogUtils.e(TAG, "点击了授权页默认切换其他登录方式")
                    }
                    "700002", "700003" -> {

                    }
                    "700004" -> {
                        LogUtils.e(
                            TAG,
                            "点击协议，name: " + jsonObj!!.optString("name") + ", url: " + jsonObj.optString(
                                "url"
                            )
                        )
                    }
                }
            }
            // The lambda is kept by the shared helper, so it holds references to that helper and
            // to TAG after this call returns.
            mPhoneNumberAuthHelper.setUIClickListener(actionListener)
            //app自定义view配置
            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig()
            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig()

            // Rebuilt each time the page opens. The delegate captures unit from this
            // call.
            mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(
                AuthRegisterXmlConfig.Builder()
                    .setLayout(
                        R.layout.layout_other_login,
                        object : AbstractPnsViewDelegate() {
                            // The weixin image posts LoginOtherEvent(true) before quitting, so
                            // subscribers get the event while the page is still being closed.
                            override fun onViewCreated(view: View) {
                                findViewById(R.id.btn_close).setOnClickListener {
                                    mPhoneNumberAuthHelper.quitLoginPage()
                                }
                                findViewById(R.id.login_weixin_img).setOnClickListener {
                                    EventBusUtils.post(LoginOtherEvent(true))
                                    mPhoneNumberAuthHelper.quitLoginPage()
                                }
                                // Puts the other-login block 12 units down, below the login button
                                // at 3 units; the margin is in pixels. The cast assumes
                                // other_login_layout sits inside a RelativeLayout.
                                findViewById(R.id.other_login_layout)
                                    .layoutParams
                                    .let {
                                        (it as RelativeLayout.LayoutParams).topMargin =
                                            AppUtils.dp2px(baseContext, (unit * 12).toFloat())
                                    }
                            }
                        })
                    .build()
            )
            // Only API 26 gets SCREEN_ORIENTATION_BEHIND; every other version is set to sensor
            // portrait. The value feeds setScreenOrientation below.
            val phoneNumScreenOrientation: Int =
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_BEHIND else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            // unit is an integer, so every offset truncates. With unit 32 the logo sits at 16, the
            // slogan at 48, the number field at 80 and the login button at 96, with the custom
            // block at 384 dp. With unit 31 the logo offset is 15, because 15.5 truncates. The
            // privacy text is placed from the bottom, using dp_23 converted back to dp.
            val mLoginUiConfigNew: AuthUIConfig = AuthUIConfig.Builder().setNavHidden(true).setStatusBarHidden(false)
                .setSwitchAccHidden(true).setLogBtnToastHidden(true)
                .setStatusBarColor(Color.WHITE).setNavColor(Color.WHITE).setLightColor(true).setStatusBarUIFlag(1).setBottomNavColor(Color.WHITE)
                .setLogoImgPath("ic_logo_foreground")
                .setLogoOffsetY(
                    (0.5 * unit).toInt()
                )
                .setSloganText(Res.getString(R.string.ali_service_slogan))
                .setSloganTextSizeDp(13).setSloganOffsetY(
                    (1.5 * unit).toInt()
                )
                .setNumFieldOffsetY((2.5 * unit).toInt()).setNumberSizeDp(16)
                .setLogBtnHeight(40)
                .setLogBtnTextSizeDp(16).setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnOffsetY(3 * unit)
                .setAuthPageActIn("in_activity", "out_activity").setAuthPageActOut("in_activity", "out_activity")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setPageBackgroundPath("icon_white_bg")
                .setLogBtnText(Res.getString(R.string.phone_login_title))
                .setPrivacyState(false).setCheckboxHidden(false)
                .setCheckBoxHeight(
                    Res.getDimens(R.dimen.dp_10).toInt()
                )
                .setCheckBoxWidth(
                    Res.getDimens(R.dimen.dp_10).toInt()
                )
                .setAppPrivacyColor(Color.GRAY, Color.BLUE).setPrivacyOffsetY_B(AppUtils.px2dp(baseContext, Res.getDimens(R.dimen.dp_23)))
                .setPrivacyTextSizeDp(10)
                .setScreenOrientation(phoneNumScreenOrientation)
                .setAppPrivacyOne(Res.getString(R.string.user_service_agreement), "http://203.0.113.10:8000/user_agreement")
                .setAppPrivacyColor(Color.LTGRAY, Color.parseColor("#66A3F1"))
                .setProtocolLayoutGravity(Gravity.CENTER_VERTICAL).setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setCheckBoxHeight(15)
                .setCheckBoxWidth(15).setScreenOrientation(phoneNumScreenOrientation).create()
            // The built config is applied last, after the listener and the layout are registered.
            mPhoneNumberAuthHelper.setAuthUIConfig(mLoginUiConfigNew)
            return mPhoneNumberAuthHelper
        }
    }

}
