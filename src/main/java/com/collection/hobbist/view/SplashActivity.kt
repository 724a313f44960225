/*
 * Shows the splash layout, then after 1000 ms opens HomeActivity and finishes itself. The delay is
 * posted on the splash image view.
 */
package com.collection.hobbist.view

import android.widget.ImageView

import com.collection.hobbist.R
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.view.base.BaseActivity

class SplashActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash_layout
    }


    override fun initViews() {
        super.initViews()
        findViewById<ImageView>(R.id.splash_img).postDelayed({
            IntentUtils.toActivity(this@SplashActivity, HomeActivity::class.java, true)

            finish()
        }, 1000)
    }
}
