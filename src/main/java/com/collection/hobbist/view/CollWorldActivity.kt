/*
 * Shows one collection category, titled with its class and type, either as tabs fetched from the
 * server or, when the server returns no tabs, as one flat list. initViews builds the two-line
 * title and calls getTabData. A non-empty tab list becomes one CollWorldFrag per tab in a
 * ViewPager2 bound to a SlidingTabLayout. An empty one switches to the XRecyclerView and calls
 * getList, whose response is rendered by getWorldData. The add button opens
 * PostEntrySecondActivity when logged in; otherwise it starts a login, which the EventBus handlers
 * below complete while keeping isLoginState current.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.CollWorldAdapter
import com.collection.hobbist.common.adapter.XTabFragmentAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.HttpUtil
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.event.LoginAliSuccessEvent
import com.collection.hobbist.common.utils.event.LoginOtherEvent
import com.collection.hobbist.common.utils.event.LoginSuccessEvent
import com.collection.hobbist.common.utils.event.LogoutEvent
import com.collection.hobbist.common.utils.event.WeChatLoginUserInfoEvent
import com.collection.hobbist.entity.CollWorldTabEntity
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.view.base.BaseActivity
import com.collection.hobbist.view.fragment.CollWorldFrag
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollWorldActivity : BaseActivity(), OnTabSelectListener {
    /**
     * Read from AccountManageUtils in initViews, then kept current by LoginSuccessEvent,
     * LogoutEvent and the login callbacks in the handlers below.
     */
    private var isLoginState: Boolean = false
    /**
     * Set only when the add button starts a login, so the login-result events act only on a login
     * this screen began; the token and user-info handlers clear it again.
     */
    private var isClickAdd: Boolean = false
    /**
     * Lets getWorldData call refreshComplete exactly once for the request started by getList.
     */
    private var isRefresh: Boolean = false
    private var classes: String? = null
    private var type: String? = null
    /**
     * Name of the selected tab: set to the first tab when tabs load and updated on page change,
     * but getList resets it to an empty string before sending it with the list request.
     */
    private var tape: String? = ""
    private var adapter: CollWorldAdapter? = null
    private var colNum = 0;  //一行显示几列
    private var imgRatio  = 0.0 //图片得高：宽

    //tab
    private var listFragment: ArrayList<Fragment>? = null
    private var listTitle: MutableList<String>? = null
    /**
     * Parallel to listTitle: entry i holds the count shown beside tab i, stored as a string.
     */
    private var listTitleNum: MutableList<String>? = null
    private var xTabAdapter: XTabFragmentAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_coll_world
    }

    /**
     * Both the classes and type extras must be present, because initViews unwraps them with !!;
     * missing column count and ratio extras default to 0 and 0.0 and are handed unchanged to the
     * fragments and the adapter.
     */
    override fun initIntentData() {
        super.initIntentData()
        classes = intent.getStringExtra("intent_coll_world_classes")
        type = intent.getStringExtra("intent_coll_world_type")
        colNum = intent.getIntExtra("intent_col_num",0)
        imgRatio = intent.getDoubleExtra("intent_img_ratio",0.0)
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<SlidingTabLayout>(R.id.coll_world_tab).setOnTabSelectListener(this)
        // Logged in: opens the post entry screen with the category name and type. Logged out:
        // remembers the click, shows a progress dialog and starts a login whose result arrives
        // through the event handlers below.
        getRightImg()!!.setOnClickListener {
            if (isLoginState) {
                val intent = Intent(this, PostEntrySecondActivity::class.java)
                intent.putExtra("intent_world_detail_name", classes)
                intent.putExtra("intent_coll_world_type", type)
                IntentUtils.toActivity(this, intent, true)
            } else {
                isClickAdd = true
                showProgressDialog()
                requestLogin()
            }
        }

        findViewById<ViewPager2>(R.id.coll_world_viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Pages exist only after getTabData has filled listTitle in the same loop as
            // listFragment, so position indexes an existing title.
            override fun onPageSelected(position: Int) {
                tape = listTitle!![position]
            }
        })
    }

    override fun initViews() {
        super.initViews()
        EventBusUtils.register(this)
        // Example: classes "Coins" and type "Euro" give "Coins\nEuro", length 10; characters 0 to
        // 5 become bold, and the range 5 to 10, the newline plus the type, gets grey colour, 12dp
        // size and normal style.
        val titleText = classes+"\n"+type
        val builder = SpannableString(titleText)

        val colorSpan = ForegroundColorSpan(Res.getColor(R.color.color_999999))
        val sizeSpan = AbsoluteSizeSpan(Res.getDimens(R.dimen.dp_12).toInt())
        val boldSpan = StyleSpan(Typeface.BOLD)
        val normalSpan = StyleSpan(Typeface.NORMAL)
        builder.setSpan(
            colorSpan,
            classes!!.length,
            titleText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
            colorSpan,
            classes!!.length,
            titleText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        builder.setSpan(
            sizeSpan,
            classes!!.length,
            titleText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The bold span ends exactly where the grey range starts, so only the category name on the
        // first line is bold.
        builder.setSpan(boldSpan, 0, classes!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            normalSpan,
            classes!!.length,
            titleText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        setSpannableTitle(builder)

        setRightImgVisible(true)
        getRightImg()!!.setImageDrawable(Res.getDrawable(R.mipmap.nav_ic_add));
        // Read once here; any later change reaches this screen only through the event handlers.
        isLoginState = AccountManageUtils.isLogin()

        // The server's tab list decides between the tabbed layout and the flat list.
        getTabData(type!!, classes!!)
    }

    private fun getTabData(type: String, classes: String) {
        HttpUtil.addSubscriptionClass(CollecWorldApplication.app.homeApi.getTabList(type, classes),
            object : CommonObserver<CommonEntity<List<CollWorldTabEntity>>>() {
                // A failed tab request only reports the failure; neither the tabs nor the flat
                // list are set up.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                    showToast(Res.getString(R.string.fail_request))
                    e.printStackTrace()
                }

                // Code 0 means success; any other code only shows the server's message.
                override fun onNext(t: CommonEntity<List<CollWorldTabEntity>>) {
                    super.onNext(t)
                    if (t.code == 0) {
                        // The lists are created lazily and appended to, so each fragment, its
                        // title and its count share one index.
                        if (listFragment == null) {
                            listFragment = ArrayList()
                        }
                        if (listTitle == null) {
                            listTitle = ArrayList()
                        }
                        if (listTitleNum == null) {
                            listTitleNum = ArrayList()
                        }
                        if (t.data != null && t.data.size > 0) {
                            for (entity in t.data) {
                                // Every fragment gets the same type, classes, column count and
                                // image ratio; only the tab name differs between them.
                                val frag = CollWorldFrag().newInstance(
                                    type,
                                    classes,
                                    entity.tab_name,colNum,imgRatio
                                )
                                listFragment!!.add(frag)
                                listTitle!!.add(entity.tab_name)
                                listTitleNum!!.add(entity.count_num.toString())
                            }
                            xTabAdapter =
                                XTabFragmentAdapter(this@CollWorldActivity, listFragment!!)
                            findViewById<ViewPager2>(R.id.coll_world_viewPager).adapter =
                                xTabAdapter
                            // The tab layout receives titles and counts as arrays built in the
                            // same order as listFragment, so labels line up with pages.
                            findViewById<SlidingTabLayout>(R.id.coll_world_tab).setViewPager(
                                this@CollWorldActivity,
                                findViewById<ViewPager2>(R.id.coll_world_viewPager),
                                listTitle!!.toTypedArray(),
                                listTitleNum!!.toTypedArray(),
                                listFragment
                            )
                            findViewById<ViewPager2>(R.id.coll_world_viewPager).currentItem = 0
                            // The first page is selected explicitly, so tape holds the first tab's
                            // name before any page-change callback fires.
                            tape = listTitle!![0]
                            findViewById<SlidingTabLayout>(R.id.coll_world_tab).visibility =
                                View.VISIBLE
                            findViewById<ViewPager2>(R.id.coll_world_viewPager).visibility =
                                View.VISIBLE
                        } else {
                            // No tabs: hide the tab bar and pager, show the flat list and load it.
                            findViewById<XRecyclerView>(R.id.coll_world_recycler).visibility = View.VISIBLE
                            findViewById<SlidingTabLayout>(R.id.coll_world_tab).visibility =
                                View.GONE
                            findViewById<ViewPager2>(R.id.coll_world_viewPager).visibility =
                                View.GONE
                            getList()
                        }
                    } else {
                        showToast(t.msg)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * 获取列表数据
     */
    private fun getList() {
        // The flat list request always sends an empty tape, whatever tab was selected before.
        tape = ""
        adapter = CollWorldAdapter(this)
        findViewById<XRecyclerView>(R.id.coll_world_recycler).setLoadingMoreEnabled(false)
        // Overrides the default item params so rows fill the list's width and size their height to
        // their content.
        val manager: LinearLayoutManager = object : LinearLayoutManager(baseContext) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<XRecyclerView>(R.id.coll_world_recycler).layoutManager = manager
        findViewById<XRecyclerView>(R.id.coll_world_recycler).adapter = adapter
        // Set before the request so the first getWorldData call ends the refresh indicator.
        isRefresh=true
        // Tapping an item with a non-empty id opens TapeListActivity for it, marked as not built
        // by the current user.
        adapter!!.setOnItemAddClickListener(object : CollWorldAdapter.OnItemClickListener {
            override fun onItemClick(id: String) {
                if (!StringUtils.isEmptyString(id)) {
                    val intent = Intent(this@CollWorldActivity, TapeListActivity::class.java)
                    intent.putExtra("intent_info_item_id", id)
                    intent.putExtra("intent_coll_world_type", type)
                    intent.putExtra("intent_detail_is_mine_build", false)
                    IntentUtils.toActivity(this@CollWorldActivity, intent, true)
                }
            }

        })
        // Every outcome, including an error, null data or a non-zero code, still reaches
        // getWorldData, with an empty list on failure so the empty-state header appears.
        HttpUtil.addSubscription(CollecWorldApplication.app.homeApi
            .getDimList(type, classes,tape), object :
            CommonObserver<CommonEntity<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                dismissProgressDialog()
                getWorldData(ArrayList())
                showToast(Res.getString(R.string.error_timeout))
            }

            override fun onNext(commonEntity: CommonEntity<Any>) {
                super.onNext(commonEntity)
                dismissProgressDialog()
                if (commonEntity.code == 0) {
                    if (commonEntity.data != null) {
                        var dimList: List<ListTapEntity?>? = ArrayList()
                        // data arrives either as a JSON string, parsed with a Gson TypeToken into
                        // ListTapEntity items, or as an already deserialized structure that
                        // JsonUtils.castList converts.
                        if (commonEntity.data is String) {
                            val listType = object : TypeToken<List<ListTapEntity?>?>() {}.type
                            dimList = JsonUtils.jsonToList(commonEntity.data as String, listType)
                            getWorldData(dimList)
                            return
                        }
                        getWorldData(
                            JsonUtils.castList(
                                commonEntity.data,
                                ListTapEntity::class.java
                            )
                        )
                    } else {
                        showToast(Res.getString(R.string.none_data))
                        getWorldData(ArrayList())
                    }
                } else {
                    getWorldData(ArrayList())
                    showToast(commonEntity.msg)
                }
            }
        })
    }

    /**
     * Renders a list result: finishes a pending refresh once, then shows the items or, for null or
     * empty input, an empty adapter plus the empty-state header.
     */
    private fun getWorldData(dimList: List<ListTapEntity?>?) {
        if (isRefresh) {
            isRefresh = false
            findViewById<XRecyclerView>(R.id.coll_world_recycler).refreshComplete()
        }
        // Nulls are dropped only after the size check, so a list holding only nulls gives an empty
        // adapter without the header.
        if (dimList != null && dimList.size > 0) {
            findViewById<XRecyclerView>(R.id.coll_world_recycler).removeHeaderView(getNoneView())
            adapter!!.setData(dimList.filterNotNull(),colNum,imgRatio)
        } else {
            adapter!!.setData(ArrayList(), colNum,imgRatio)
            // Removing before adding keeps repeated empty results from stacking a second copy of
            // the header.
            findViewById<XRecyclerView>(R.id.coll_world_recycler).removeHeaderView(getNoneView())
            findViewById<XRecyclerView>(R.id.coll_world_recycler).addHeaderView(getNoneView())
        }
    }

    /**
     * Token login result: logs in with the token only when the add button started the login, and
     * clears isClickAdd whether or not it did.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventAli: LoginAliSuccessEvent) {
        if (isClickAdd) {
            // The callback stores the result and posts LoginSuccessEvent, which this activity also
            // receives, so isLoginState is written twice with the same value.
            login("tokenAliyun", eventAli.token) { entity, msg, isLogin ->
                isLoginState = isLogin
                isClickAdd = false
                EventBusUtils.post(LoginSuccessEvent(isLogin))
                if (!StringUtils.isEmptyString(msg)) {
                    showToast(msg)
                }
            }
        }
        isClickAdd = false
    }

    /**
     * Also fires for logins started elsewhere, keeping the add button's behaviour in step with the
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loginSuccessEvent: LoginSuccessEvent) {
        isLoginState = loginSuccessEvent.isLogin
    }

    /**
     * Intermediate step: when the add button started the login and the event reports success,
     * initWeixin continues it; isClickAdd stays set for the user-info event that follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginOtherEvent) {
        if (isClickAdd && event.isLogin) {
            initWeixin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: LogoutEvent?) {
        isLoginState = false
    }

    /**
     * Final step of that flow: logs in with the received user info under "code"; isClickAdd is
     * cleared even when the event is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: WeChatLoginUserInfoEvent?) {
        if (isClickAdd) {
            if (event != null) {
                login("code", event.userInfo) { entity, msg, isLogin ->
                    isLoginState = isLogin
                    isClickAdd = false
                    EventBusUtils.post(LoginSuccessEvent(isLogin))
                    if (!StringUtils.isEmptyString(msg)) {
                        showToast(msg)
                    }
                }
            }
            isClickAdd = false
        }
    }
    override fun onTabSelect(position: Int) {

    }

    override fun onTabReselect(position: Int) {

    }
}
