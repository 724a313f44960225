/*
 * Runs the verification step of email login: tapping the code field with a non-empty address
 * restarts a countdown tied to the send label, greys that label and calls getCode. The countdown's
 * end arrives as a TimerFinishEvent on the main thread, restoring the label's white background,
 * accent colour and send text. EventBus registration happens in initViews and is undone in
 * onDestroy, together with cancelling any running countdown.
 */
package com.collection.hobbist.view

import android.widget.EditText
import android.widget.TextView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.CountTime
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.event.TimerFinishEvent
import com.collection.hobbist.view.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmailLoginActivity : BaseActivity() {
    /**
     * Holds the current countdown so a new tap or onDestroy can cancel it.
     */
    private var timer: CountTime? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_email_login
    }

    override fun initListeners() {
        super.initListeners()
        // A new countdown starts on every click of the verification field, and the previous timer
        // is cancelled first.
        findViewById<EditText>(R.id.email_verification_code).setOnClickListener {
            val address = findViewById<EditText>(R.id.email_address).text.toString()
            // An empty address only shows a hint; no countdown starts and no code is requested.
            if (StringUtils.isEmptyString(address)) {
                showToast(Res.getString(R.string.verification_hint))
            } else {
                timer?.cancel()
                timer = CountTime(60000, 1000, findViewById<TextView>(R.id.email_verification_send))
                timer!!.start()
                showToast(Res.getString(R.string.input_code_hint))
                LogUtils.i("SendCodeActivity","click")
                // The grey look lasts until the TimerFinishEvent handler restores the label.
                findViewById<TextView>(R.id.email_verification_send).background = Res.getDrawable(R.drawable.icon_round_90_gray_bg)
                findViewById<TextView>(R.id.email_verification_send).setTextColor(Res.getColor(R.color.white))
                getCode(address)
            }
        }
    }

    private fun getCode(address: String) {

    }

    override fun initViews() {
        super.initViews()
        setTitle(Res.getString(R.string.email_login_hint))
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it does not keep driving the label after the screen is
        // gone.
        if (timer != null) timer!!.cancel()
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TimerFinishEvent?) {
        // The handler accepts a nullable event and changes nothing when it is null.
        if (event != null) {
            LogUtils.i("SendCodeActivity","thread")
            findViewById<TextView>(R.id.email_verification_send).background = Res.getDrawable(R.drawable.icon_round_90_white_bg)
            findViewById<TextView>(R.id.email_verification_send).setTextColor(Res.getColor(R.color.color_7559FE))
            findViewById<TextView>(R.id.email_verification_send).text = Res.getString(R.string.send_code)
        }

    }
}
