/*
 * Sets up process-wide state when the app starts: MultiDex is installed first, then onCreate
 * registers the language lifecycle callbacks, stores the single instance, caches Resources for the
 * saved locale, fetches the HTTP client, creates a shared-preferences helper, starts Bugly crash
 * reporting and registers Alibaba Cloud push with its notification channel. The instance sits in a
 * write-once delegate and is exposed as app. The API getters and getLocalResource only return
 * usable values after onCreate has run.
 */
package com.collection.hobbist

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.multidex.MultiDex
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.collection.hobbist.common.utils.CommSharedUtil
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.MultiLanguageUtil
import com.collection.hobbist.net.HttpRequest
import com.collection.hobbist.net.api.HomeApi
import com.collection.hobbist.net.api.LoginApi
import com.collection.hobbist.net.api.MineApi
import com.collection.hobbist.net.api.TapeDetailApi
import com.collection.hobbist.view.HomeActivity
import com.tencent.bugly.crashreport.CrashReport
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CollecWorldApplication : Application() {
    //用于获取请求接口
    private var mHttpRequest: HttpRequest? = null
    /**
     * Created in onCreate only when still null, backed by the preferences file
     * "collection_world_sh".
     */
    var shareHelper: CommSharedUtil? = null
    private val TAG = "CollecWorldApplication"

    /**
     ********************************************************************************************************************************************
     * 阿里云的消息推送配置
     ********************************************************************************************************************************************
     */
    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channel id "1" with high importance; notifications posted to this id get the lights
            // and vibration configured below.
            val channel =
                NotificationChannel(
                    "1",
                    "notification channel",
                    NotificationManager.IMPORTANCE_HIGH
                )
            channel.description = "notification description"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // Values alternate off and on durations in milliseconds, so the device waits 100 ms,
            // vibrates 200 ms, pauses 300 ms, and so on.
            channel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            // If a channel with this id already exists, Android keeps its importance, lights and
            // vibration and only updates the name and description.
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * The channel is created before the push SDK starts, then the SDK is initialised and
     * registered. The registration result is only logged, so a failure never stops app startup.
     */
    private fun initCloudChannel(applicationContext: Context) {
        createNotificationChannel()
        PushServiceFactory.init(applicationContext)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                LogUtils.i(TAG, "init cloudchannel success, deviceId = " + pushService.deviceId)
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                LogUtils.e(
                    TAG,
                    "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage
                )
            }
        })
        pushService.setNotificationSmallIcon(R.mipmap.ic_logo)
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * before any startup code needs them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Throws NullPointerException if read before onCreate has assigned mHttpRequest, as do the
     * other API getters below.
     */
    val homeApi: HomeApi
        get() = mHttpRequest!!.homeApi

    /**
     * Builds Resources for one locale without touching the given context. For example, passing
     * Locale.ENGLISH yields a Resources that resolves strings from the English resource folders.
     */
    fun getLocalizedResources(context: Context, desiredLocale: Locale?): Resources? {
        var conf: Configuration = context.resources.configuration

        // Copying is needed because the Configuration from context.resources is the live object,
        // and changing it in place would alter the context's own resources.
        conf = Configuration(conf)
        conf.setLocale(desiredLocale)
        val localizedContext: Context = context.createConfigurationContext(conf)

        return localizedContext.resources
    }

    val loginApi: LoginApi
        get() = mHttpRequest!!.loginApi

    val mineApi: MineApi
        get() = mHttpRequest!!.mineApi

    val tapeDetailApi: TapeDetailApi
        get() = mHttpRequest!!.tapeDetailApi

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate() {
        super.onCreate()
        // Registered before any activity is created, so the callbacks see every activity the app
        // opens.
        registerActivityLifecycleCallbacks(MultiLanguageUtil.callbacks)
        // The delegate accepts one assignment only; a second assignment throws
        // IllegalStateException.
        instance = this
        // Cached once at startup; MultiLanguageUtil.changeAppLanguage updates it to a later language.
        CollecWorldApplication.resources = getLocalizedResources(
            baseContext,
            MultiLanguageUtil.getAppSaveLocale(
                baseContext
            )
        )
        // Must be set before any homeApi, loginApi, mineApi or tapeDetailApi access.
        mHttpRequest = HttpRequest.getInstance()
        if (shareHelper == null) {
            shareHelper =
                CommSharedUtil(applicationContext, "collection_world_sh")
        }

        /**
         ********************************************************************************************************************************************
         * 腾讯Bugly日志上报配置
         ********************************************************************************************************************************************
         */
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

        /**
         ********************************************************************************************************************************************
         * 阿里云的消息推送配置
         ********************************************************************************************************************************************
         */
        initCloudChannel(this)
    }

    /**
     * Reading app before onCreate assigns instance throws IllegalStateException("application not
     * initialized").
     */
    companion object {
        private var mainActivity: HomeActivity? = null
        private var instance by NotNullSingleValueVar<CollecWorldApplication>()
        private var resources: Resources? = null
        val app: CollecWorldApplication
            get() = instance

        fun showNotification(title: String, summary: String) {
        }

        // 本地语言设置
        fun getLocalResource(): Resources? {
            return resources
        }
    }

    /**
     * A delegate that may be written once and read only after that write. Reading first throws
     * "application not initialized", and writing again throws "application already initialized".
     */
    class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
        private var value: T? = null
        public override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // Copied into a local val so the null check can smart-cast, since value is a mutable
            // property.
            val _value = value
            if (_value != null) {
                return _value
            } else {
                throw IllegalStateException("application not initialized")
            }
        }

        public override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val _value = this.value
            if (_value == null) {
                this.value = value
            } else {
                throw IllegalStateException("application already initialized")
            }
        }
    }
}
