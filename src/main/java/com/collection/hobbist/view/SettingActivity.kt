/*
 * Settings screen that switches the app language, logs the user out, and opens the block list and
 * a bundled permission description page. It also shows an agreement hint with clickable links. A
 * ChooseLanguageEvent received on the main thread goes to applyLanguage, which sets the locale and
 * restarts the app at HomeActivity. The subscription is registered in initViews and removed in
 * onDestroy. Logout rebuilds a popup on each click and shows a background layout behind it; the
 * popup's callback unbinds the push account, logs out, posts LogoutEvent and finishes this screen.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.collection.hobbist.R
import com.collection.hobbist.common.customiDialog.ChooseLanguageCustomDialog
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.AppManager
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.MultiLanguageUtil
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.PopWindowUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.SPUtils
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.Util
import com.collection.hobbist.common.utils.event.ChooseLanguageEvent
import com.collection.hobbist.common.utils.event.LogoutEvent
import com.collection.hobbist.view.base.BaseActivity

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : BaseActivity() {

    /**
     * Only the ordinals are used: they are compared with the event's int, so FOLLOW_SYSTEM is 0,
     * SIMPLIFY_CHINESE is 1 and ENGLISH is 2. Reordering the constants changes which language each
     * value selects.
     */
    enum class MultiLanguage {
        FOLLOW_SYSTEM,
        SIMPLIFY_CHINESE,
        ENGLISH
    }

    /**
     * Stays null until the first logout click; a new popup replaces it on every click, and the
     * callbacks reach it with !!.
     */
    private var logoutPop: PopupWindow? = null

    /**
     * The popup is as wide as the screen minus 100 px, so a 1080 px wide phone gives 980 px. The
     * trailing block passed to buildPopWindow carries out the logout.
     */
    private fun initLogoutPop() {
        logoutPop = PopWindowUtils.buildPopWindow(
            baseContext,
            Res.getString(R.string.logout_hint),
            "",
            true,
            AppUtils.getPhoneWidthPixels(this) - 100
        ) {
            // The unbind runs asynchronously, and logout, dismissal and finish do not wait for it;
            // its outcome is only logged.
            PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
                override fun onSuccess(s: String?) {
                    LogUtils.i("Setting", "unbind account success\n")
                }

                // Failure is logged but does not stop the local logout that follows.
                override fun onFailed(errorCode: String, errorMsg: String) {
                    LogUtils.i(
                        "Setting", " bind account failed." +
                                "errorCode: " + errorCode + ", " +
                                "errorMsg:" + errorMsg.trimIndent()
                    )
                }
            })
            AccountManageUtils.logOut()
            logoutPop!!.dismiss()
            findViewById<LinearLayout>(R.id.base_bg_layout).visibility = View.GONE
            // Posting LogoutEvent lets other subscribers react to the logout before this screen
            // finishes.
            EventBusUtils.post(LogoutEvent())
            findViewById<TextView>(R.id.logout_txt).visibility = View.GONE
            finish()

        }
        // Hides the background layout whenever the popup is dismissed, not only after the logout
        // callback.
        logoutPop!!.setOnDismissListener {
            findViewById<LinearLayout>(R.id.base_bg_layout).visibility = View.GONE
            logoutPop!!.dismiss()
        }
    }

    /**
     * The language argument is a MultiLanguage ordinal. An unknown value shows a toast and returns
     * early, so the app restarts only after a valid choice.
     */
    private fun applyLanguage(language: Int) {
        val locale: Locale
        when (language) {
            MultiLanguage.FOLLOW_SYSTEM.ordinal -> {
                // Uses the first entry of getSystemLanguage(), so that result must not be empty.
                locale = MultiLanguageUtil.getSystemLanguage()[0]
                MultiLanguageUtil.changeLanguage(this, locale.language, locale.country)
                MultiLanguageUtil.changeLanguage(this, null, null)
            }
            MultiLanguage.SIMPLIFY_CHINESE.ordinal -> MultiLanguageUtil.changeLanguage(
                this,
                "zh",
                "CN"
            )
            MultiLanguage.ENGLISH.ordinal -> MultiLanguageUtil.changeLanguage(this, "en", "US")
            else -> {
                showToast(getString(R.string.none_chosen_language))
                return
            }
        }
        reStartApp()
    }

    /**
     * Finishes every activity tracked by AppManager and then starts HomeActivity, so all screens
     * are created anew after the language change.
     */
    private fun reStartApp() {
        AppManager.getAppManager().finishAllActivity()
        IntentUtils.toNewActivity(this, HomeActivity::class.java, true)
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.language_txt).setOnClickListener {
            ChooseLanguageCustomDialog().show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.logout_txt).setOnClickListener {
            // The popup is rebuilt before each showAtLocation, so logoutPop is never null at this
            // point.
            initLogoutPop()
            logoutPop!!.showAtLocation(findViewById<RelativeLayout>(R.id.setting_parent_layout), Gravity.CENTER, 0, 0)
            // The background layout stays visible until the popup's dismiss listener or the logout
            // callback hides it.
            findViewById<LinearLayout>(R.id.base_bg_layout).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.block_list_text).setOnClickListener {
            // When the user is not logged in, a tap on the block list does nothing.
            if (AccountManageUtils.isLogin()) {
                IntentUtils.toActivity(this, BlockListActivity::class.java, true)
            }
        }
        findViewById<TextView>(R.id.permission_text).setOnClickListener {
            // WebActivity reads the page address from the "intent_web_url" extra; here it is an
            // HTML file bundled in assets.
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra(
                "intent_web_url",
                "file:///android_asset/permission_application_and_usage_description.html"
            )
            IntentUtils.toActivity(this, intent)
        }
    }

    override fun initViews() {
        super.initViews()
        title = Res.getString(R.string.set_title)
        // The logout entry appears only for a logged-in user.
        if (AccountManageUtils.isLogin()) {
            findViewById<TextView>(R.id.logout_txt).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.logout_txt).visibility = View.GONE
        }
        // Without this registration the ChooseLanguageEvent handler never runs; onDestroy undoes
        // it.
        EventBusUtils.register(this)
        // The saved choice under "save_language" defaults to an empty string, and then the app
        // locale's language code is used instead. For example, nothing saved with an English app
        // locale gives "en".
        var language: String = SPUtils.get(baseContext, "save_language", "") as String
        if (StringUtils.isEmptyString(language)) {
            language = MultiLanguageUtil.getAppLocale(baseContext).language
        }
        val builder = SpannableStringBuilder()
        builder.append(Res.getString(R.string.agreement_setting_hint))
        // The link ranges depend on the length of the localized hint text
        val result =
            if (language == "zh") Util.setSpannableText(this, builder, 0, 6, 8, 13) else Util.setSpannableText(
                this, builder, 0, 16, 20, 34
            )
        // LinkMovementMethod makes the clickable spans respond to taps, and the transparent
        // highlight colour hides the tap highlight.
        findViewById<TextView>(R.id.setting_agreement_hint).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.setting_agreement_hint).text = result
        findViewById<TextView>(R.id.setting_agreement_hint).highlightColor = ContextCompat.getColor(applicationContext,
            R.color.transparent
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * Runs on the main thread because applyLanguage shows toasts, changes the locale and starts
     * activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChooseLanguageEvent) {
        applyLanguage(event.language)
    }

}
