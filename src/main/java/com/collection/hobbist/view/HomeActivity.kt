package com.collection.hobbist.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.HomePagerAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.AppManager
import com.collection.hobbist.common.utils.CStylePreferences
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.HttpUtil
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.NotificationsUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.Util
import com.collection.hobbist.common.utils.VersionUtils
import com.collection.hobbist.common.utils.event.GetMsgCountEvent
import com.collection.hobbist.common.utils.event.LoginAliSuccessEvent
import com.collection.hobbist.common.utils.event.LoginOtherEvent
import com.collection.hobbist.common.utils.event.LoginSuccessEvent
import com.collection.hobbist.common.utils.event.LogoutEvent
import com.collection.hobbist.common.utils.event.UpdateVersionEvent
import com.collection.hobbist.common.utils.event.WeChatLoginUserInfoEvent
import com.collection.hobbist.common.view.DragPointView
import com.collection.hobbist.entity.MsgEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.view.base.BaseActivity
import com.collection.hobbist.view.fragment.HomeFragment
import com.collection.hobbist.view.fragment.MineFragment
import com.collection.hobbist.view.fragment.PostFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_collection.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseActivity(), View.OnClickListener {

    private var homeFragment: HomeFragment? = null
    private var mineFragment: MineFragment? = null
    private var postFragment: PostFragment? = null

    private val COLLECTION_TYPE = 1
    private val DYNAMICS_TYPE = 0
    private val MINE_TYPE = 2

    private var isLoginState = false
    private var clickMine = false

    private var firstTime: Long = 0
    private var postRefreshTime: Long = 0

    /**
     * 启动意图中是否要求打开消息
     */
    private var isOpenMessage = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_collection
    }

    override fun initViews() {
        super.initViews()
        setRightImgVisible(false)
        setBackImgVisibility(false)
        initFragment()
        showFragment(DYNAMICS_TYPE)

        // Registration happens after initFragment, so event handlers that call showFragment find
        // the pager and fragments already set up.
        EventBusUtils.register(this)

        isLoginState = AccountManageUtils.isLogin()

        if (isLoginState) {
            // The push account is bound only when user info comes back non-null. A failed fetch is
            // just logged.
            getUserInfo({ userEntity, msg, isSuccess ->
                var message = ""
                if (userEntity != null) {
                    PushServiceFactory.getCloudPushService().bindAccount(AccountManageUtils.getStringUid(), object : CommonCallback {
                        override fun onSuccess(s: String) {
                            LogUtils.i("HomeActivity", "bind account " + AccountManageUtils.getStringUid() + " success")
                        }

                        override fun onFailed(errorCode: String, errorMsg: String) {
                            LogUtils.i("HomeActivity", "bind account " + AccountManageUtils.getStringUid() + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg)
                        }

                    })
                    message = "userName = " + AccountManageUtils.getUserInfo().loginName
                } else {
                    message = "isSuccess = $isSuccess, msg = $msg, userEntity is null"
                }
                LogUtils.i("HomeActivity", message)
            })
        }

        VersionUtils.checkversion(this)
        showNotification()
        getMsg()
    }

    fun initFragment() {
        val pageFragments = ArrayList<Fragment>()
        homeFragment = HomeFragment().newInstance()
        mineFragment = MineFragment().newInstance()
        postFragment = PostFragment().newInstance()
        // Page order fixes the indices showFragment uses: 0 is PostFragment (the dynamics tab), 1
        // is HomeFragment (the collection tab) and 2 is MineFragment. These match DYNAMICS_TYPE,
        // COLLECTION_TYPE and MINE_TYPE, so reordering this list means changing all of them.
        pageFragments.add(postFragment!!)
        pageFragments.add(homeFragment!!)
        pageFragments.add(mineFragment!!)
        val pagerAdapter = HomePagerAdapter(this, pageFragments)
        coll_content_layout.adapter = pagerAdapter
        // Swiping is turned off, so the page only changes through the tab clicks in onClick and
        // the event handlers.
        coll_content_layout.isUserInputEnabled = false
        // A limit of 3 covers all three pages, so each fragment stays created and the direct calls
        // on postFragment and mineFragment have an instance to reach.
        coll_content_layout.offscreenPageLimit = 3
    }

    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            isOpenMessage = intent.getBooleanExtra("intent_open_message", false)
        }
        // When IsFirstStart reports false, the agreement dialog is shown. Confirming it stores
        // "first" = true, which is expected to stop the dialog on later starts.
        if (!AccountManageUtils.IsFirstStart()) {
            //第一次首次启动
            val msg = SpannableStringBuilder()
            msg.append(Res.getString(R.string.agreement_hint))
            var sbuilder = Util.setSpannableText(this, msg, 141, 149, 150, 156)
            showAgreementMsgDialog(sbuilder, true, View.OnClickListener { view ->
                CStylePreferences.putBoolean("first", true)
                dismissAgreementMsgDialog()
            })
        }
    }

    private fun getMsg() {
        if (AccountManageUtils.isLogin()) {
            HttpUtil.addSubscription(CollecWorldApplication.app.homeApi.getMsgCount(AccountManageUtils.getStringUid()), object : CommonObserver<CommonEntity<List<MsgEntity>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.printStackTrace()
                }

                override fun onNext(t: CommonEntity<List<MsgEntity>>) {
                    super.onNext(t)
                    // The badge view is checked first, so a response that arrives when the view is
                    // no longer found changes nothing.
                    if (findViewById<DragPointView>(R.id.collection_dot) != null) {
                        //消息加载，统计消息
                        if (t.code == 0) {
                            if (t.data != null && t.data.size > 0) {
                                if (t.data[0] != null && t.data[0].num > 0) {
                                    findViewById<DragPointView>(R.id.collection_dot)?.text = t.data[0].num.toString()
                                    findViewById<DragPointView>(R.id.collection_dot)?.visibility = View.VISIBLE
                                    mineFragment?.setMsgNum(t.data[0].num)
                                    // Returning here keeps the badge visible. Every other path
                                    // falls through and hides it, and also resets the mine count
                                    // to 0.
                                    return
                                } else {
                                    mineFragment?.setMsgNum(0)
                                }
                            } else {
                                mineFragment?.setMsgNum(0)
                            }
                        } else {
                            mineFragment?.setMsgNum(0)
                        }
                        findViewById<DragPointView>(R.id.collection_dot)?.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun initListeners() {
        super.initListeners()
        collection_txt.setOnClickListener(this)
        mine_layout.setOnClickListener(this)
        dynamics_txt.setOnClickListener(this)
        rightImg!!.setOnClickListener(View.OnClickListener {
            IntentUtils.toActivity(this, SettingActivity::class.java, true)
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.collection_txt -> {
                //收藏
                showFragment(COLLECTION_TYPE)
                getMsg()
            }
            R.id.mine_layout -> {
                //我的
                if (isLoginState) {
                    setRightMenuImg(Res.getDrawable(R.mipmap.icon_more))
                    showFragment(MINE_TYPE)
                    getMsg()
                } else {
                    showProgressDialog()
                    // clickMine marks that the login flow was started from the mine tab. The
                    // login-event handlers below act only while it is set.
                    clickMine = true
                    requestLogin()
                }
                // The early return skips the setRightImgVisible(false) below, so the right menu
                // image set for the mine tab stays visible. The login path also leaves it
                // unchanged.
                return
            }
            R.id.dynamics_txt -> {
                //首页动态
                getMsg()
                LogUtils.i("HomeActivity", "dynamics_txt isLoginState = " + isLoginState)
                showFragment(DYNAMICS_TYPE)
            }
            else -> return
        }
        setRightImgVisible(false)

    }

    /**
     * @param uiStatus 当前UI状态 1 = 收藏界面,2 = 我的界面
     */
    private fun setBtnStatus(uiStatus: Int) {
        // Every tab is first reset to its normal icon and grey text, and then only the selected
        // one is highlighted. An unknown uiStatus leaves all three tabs unselected.
        var drawable = Res.getDrawable(R.mipmap.tabbar_ic_feed_normal)
        // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets its
        // intrinsic minimum size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        dynamics_txt.setCompoundDrawables(null, drawable, null, null)
        dynamics_txt.setTextColor(Res.getColor(R.color.color_B3B3B3))

        drawable = Res.getDrawable(R.mipmap.tabbar_ic_collect_normal)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        collection_txt.setCompoundDrawables(null, drawable, null, null)
        collection_txt.setTextColor(Res.getColor(R.color.color_B3B3B3))

        drawable = Res.getDrawable(R.mipmap.tabbar_ic_mine_normal)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mine_txt.setCompoundDrawables(null, drawable, null, null)
        mine_txt.setTextColor(Res.getColor(R.color.color_B3B3B3))

        // Bold is applied to all three labels regardless of which tab is selected.
        dynamics_txt.paint.isFakeBoldText = true
        collection_txt.paint.isFakeBoldText = true
        mine_txt.paint.isFakeBoldText = true

        if (uiStatus == DYNAMICS_TYPE) {
            drawable = Res.getDrawable(R.mipmap.tabbar_ic_feed_selected)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            dynamics_txt.setCompoundDrawables(null, drawable, null, null)
            dynamics_txt.setTextColor(Res.getColor(R.color.color_7559FE))
        } else if (uiStatus == COLLECTION_TYPE) {
            drawable = Res.getDrawable(R.mipmap.tabbar_ic_collect_selected)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            collection_txt.setCompoundDrawables(null, drawable, null, null)
            collection_txt.setTextColor(Res.getColor(R.color.color_7559FE))
        } else if (uiStatus == MINE_TYPE) {
            drawable = Res.getDrawable(R.mipmap.tabbar_ic_mine_sellected)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mine_txt.setCompoundDrawables(null, drawable, null, null)
            mine_txt.setTextColor(Res.getColor(R.color.color_7559FE))
        }
    }

    private fun showFragment(showFuncCode: Int) {
        when (showFuncCode) {
            DYNAMICS_TYPE -> {
                LogUtils.i("HomeActivity", "title = " + Res.getString(R.string.dynamics_title))
                setTitle(Res.getString(R.string.dynamics_title))
                setBtnStatus(DYNAMICS_TYPE)
                // 500 毫秒内再次点击则刷新动态
                if (System.currentTimeMillis() - postRefreshTime < 500) {
                    LogUtils.i("HomeActivity", "refresh")
                    postFragment!!.onRefreshData();
                }
                // The time is stored on every dynamics selection, not only on a refresh, so each
                // tap starts a new 500 ms window.
                postRefreshTime = System.currentTimeMillis()
            }
            COLLECTION_TYPE -> {
                //收藏
                setTitle(Res.getString(R.string.coll_world_title))
                setBtnStatus(COLLECTION_TYPE)
            }
            MINE_TYPE -> {
                //我的
                setTitle(Res.getString(R.string.mine_title))
                // The mine page is refreshed every time it is shown, not only on its first
                // display.
                mineFragment!!.onRefresh()
                setBtnStatus(MINE_TYPE)
            }
        }
        // Animation is disabled, so tab switches jump straight to the page.
        coll_content_layout.setCurrentItem(showFuncCode, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initViews, so the bus holds no reference to a
        // destroyed activity.
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: LogoutEvent?) {
        isLoginState = false
        showFragment(DYNAMICS_TYPE)
        setRightImgVisible(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventAli: LoginAliSuccessEvent) {
        if (clickMine) {
            var token = eventAli.token
            // On success, isLoginState lets later mine-tab taps show the page directly instead of
            // requesting login again.
            login("tokenAliyun", token, { userEntity, msg, isSuccess ->
                isLoginState = isSuccess
                if (homeFragment != null) {
                    homeFragment!!.isLogin(isSuccess)
                    getMsg()
                }
                if (!StringUtils.isEmptyString(msg)) showToast(msg)
            })
        }
        // The flag is cleared whether or not the token login ran, so one Ali login result is
        // handled at most once.
        clickMine = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginOtherEvent) {
        if (clickMine) {
            if (event.isLogin)
                // For a LoginOtherEvent the flag is kept, so the WeChat user-info event that
                // follows can still finish the login.
                initWeixin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginSuccessEvent) {
        isLoginState = event.isLogin
        // The badge count is reloaded after any login result. getMsg itself skips the request when
        // not logged in.
        getMsg()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: WeChatLoginUserInfoEvent?) {
        if (clickMine) {
            if (event != null) {
                val userInfo = event.userInfo
                login("code", userInfo, { userEntity, msg, isSuccess ->
                    isLoginState = isSuccess
                    if (homeFragment != null)
                        homeFragment!!.isLogin(isSuccess)
                    if (!StringUtils.isEmptyString(msg)) showToast(msg)
                })
            }
            // The flag is cleared only when it was set, after a login attempt with the WeChat user
            // info.
            clickMine = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateVersionEvent) {
        showMsgDialog(Res.getString(R.string.update_version_hint), false, View.OnClickListener {
            // The update link from the event is opened with ACTION_VIEW, so an external app such
            // as a browser handles it.
            val uri = Uri.parse(event.url)
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            startActivity(intent)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: GetMsgCountEvent) {
        getMsg()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    // Back must be pressed twice within 2000 ms to exit. For example, presses at
                    // 5000 and 6500 differ by 1500, so the app exits. A press at 8000 shows the
                    // hint again and resets the window.
                    if (System.currentTimeMillis() - firstTime > 2000) {
                        showToast(Res.getString(R.string.logout_click_again_hint));
                        firstTime = System.currentTimeMillis();
                    } else {
                        AppManager.getAppManager().AppExit();
                    }
                    // Returning true consumes the back key, so the activity is never finished by
                    // the default handling on ACTION_DOWN.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showNotification() {
        /**
         * 判断通知权限是否打开
         */
        var isOpened = false
        // Only the system's notification switch for this package is checked. When it is off, the
        // user is asked to open the settings.
        val manager = NotificationManagerCompat.from(this)
        isOpened = manager.areNotificationsEnabled()
        if (isOpened) {
            LogUtils.i(
                "HomeActivity", "通知权限已经被打开\n" +
                        "手机型号:" + Build.MODEL + "\n" +
                        "SDK版本:" + Build.VERSION.SDK_INT + "\n" +
                        "系统版本:" + Build.VERSION.RELEASE + "\n" +
                        "软件包名:" + packageName
            )
        } else {
            showMsgDialog(Res.getString(R.string.request_notification_permission), true, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NotificationsUtils.requestNotify(this@HomeActivity)
                    dismissMsgDialog()
                }
            })
        }
    }


}
