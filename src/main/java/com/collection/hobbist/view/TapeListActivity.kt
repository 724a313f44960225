/*
 * Builds the detail screen for one topic: a header with a square image banner tied to a row of
 * thumbnails, the topic's title, tags and creator line, and below it a paged list of posts in an
 * XRecyclerView with pull-to-refresh and load-more. initViews builds the header, registers for
 * EventBus and asks the presenter for header data and page 1. The presenter answers through
 * getHeaderData, getPostList and getDataFail, and the flags isRefresh, isLoadComplete and page
 * decide whether a reply replaces or extends the list. Login, like, report and block results come
 * back as EventBus events, and each handler only acts when its own flag (isClickLogin,
 * isClickMore, isClickToDetail) shows the action started here. initViews must run before
 * initListeners, because the listeners force-unwrap the adapters, banner, layouts and popup that
 * initViews and initHeader create.
 */
package com.collection.hobbist.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.BannerImageEntityAdapter
import com.collection.hobbist.common.adapter.ImagePagerAdapter
import com.collection.hobbist.common.adapter.ImageThumbBannerAdapter
import com.collection.hobbist.common.adapter.TapeListAdapter
import com.collection.hobbist.common.customiDialog.PostResumeCustomDialog
import com.collection.hobbist.common.customiDialog.ReportDetailCustomDialog
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.PopWindowUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils.isEmptyString
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.BlockRefreshDataEvent
import com.collection.hobbist.common.utils.event.LoginAliSuccessEvent
import com.collection.hobbist.common.utils.event.LoginOtherEvent
import com.collection.hobbist.common.utils.event.LoginSuccessEvent
import com.collection.hobbist.common.utils.event.PostLikeStateEvent
import com.collection.hobbist.common.utils.event.ReportDetailEvent
import com.collection.hobbist.common.utils.event.WeChatLoginUserInfoEvent
import com.collection.hobbist.entity.BannerEntity
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.entity.TapeDetailEntity
import com.collection.hobbist.entity.TapeInfoEntity
import com.collection.hobbist.presenter.tapeDetail.TapeListPresenter
import com.collection.hobbist.presenter.tapeDetail.TapeListView
import com.collection.hobbist.view.base.MvpActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find

/**
 * 杂谈圈子的详情界面
 */
class TapeListActivity : MvpActivity<TapeListPresenter>(), TapeListView {

    /**
     * Log tag used by the report and reportSuccess logging below.
     */
    private var TAG = "TapeDetailActivity"
    private var resumeTxt : TextView ? = null
    /**
     * Topic id read from the intent; the presenter calls, the popup text and the post-screen
     * extras all force-unwrap it, so it must be set before initViews runs.
     */
    private var itemId: String? = null
    private var itemClass: String? = null
    private var itemName: String? = null
    private var overallYScroll = 0
    /**
     * True while a page-1 load is pending; getPostList and getDataFail use it to choose the
     * replace path, then clear it.
     */
    var isRefresh = false
    private var isLoadMore = false
    /**
     * Decides whether getData is sent with the user id and whether the add button opens the post
     * screen or starts login; login events keep it current.
     */
    private var isLoginState = false
    /**
     * Set only when a login is started from this screen, so the login events below ignore logins
     * begun elsewhere.
     */
    private var isClickLogin = false
    private var isMineBuildJump = false
    private var itemType: String? = null
    private var titleTxt: TextView? = null
    private var infoTxt: TextView? = null
    private var buildInfoTxt: TextView? = null
    private var noPostTxt: TextView? = null
    private var noneDataLayout: View? = null
    private var infoLayout: View? = null  //资料帖标签布局
    private var bannerLayout: LinearLayout? = null  //banner布局
    private var infoAdapter: TapeListAdapter? = null
    private var imgThumbAdapter: ImageThumbBannerAdapter? = null
    private var layoutManager: LinearLayoutManager? = null   //LinearLayoutManager 布局
    private var banner: Banner<BannerEntity, BannerImageEntityAdapter>? = null  //资料帖头部图集Banner
    private var horizontalRecyclerView: RecyclerView? = null  //头部横向排列
    var popWindow: PopupWindow? = null
    /**
     * Set once a page comes back empty; onLoadMore then only stops the footer spinner and sends no
     * request.
     */
    private var isLoadComplete = false
    /**
     * Set when the report dialog is opened for someone else's post;
     * onThreadEvent(ReportDetailEvent) acts only while it is true and always clears it.
     */
    private var isClickMore = false
    private var editEntity: DynamicsEntity? = null   //举报时候正在编辑的entity
    /**
     * Checked and cleared by the BlockRefreshDataEvent handler, which reloads page 1 only after
     * one of these actions.
     */
    private var isClickToDetail = false  //跳转到详情界面/点赞/删除/评论/回复/举报/屏蔽等需要刷新页面的操作
    /**
     * Adapter position of the last post opened from the list; the PostLikeStateEvent handler
     * updates this row.
     */
    private var editPosition = 0
    private var tapeDetailEntity: TapeDetailEntity? = null

    /**
     * 1-based page number of the last requested post page; refreshes reset it to 1 and onLoadMore
     * pre-increments it.
     */
    var page = 1
    override fun createPresenter(): TapeListPresenter {
        return TapeListPresenter(this)
    }

    /**
     * Shows the error and, if a refresh was pending, stops the pull-to-refresh spinner and clears
     * isRefresh so the next reply is not treated as a refresh.
     */
    override fun getDataFail(msg: String?) {
        showToast(msg)
        if (isRefresh) {
            find<XRecyclerView>(R.id.tape_detail_recycler).refreshComplete()
            isRefresh = false
        }
    }

    /**
     * Fills the header from the presenter's reply: the banner and thumbnails when there are
     * images, otherwise the no-post text, then the title, tag line, creator line and the resume
     * hint.
     */
    @SuppressLint("SetTextI18n")
    override fun getHeaderData(entity: TapeInfoEntity) {
        val bannerEntityList = entity.banner
        if (bannerEntityList != null && bannerEntityList.size > 0) {
            noPostTxt!!.visibility = View.GONE
            banner!!.visibility = View.VISIBLE
            banner!!.setAdapter(BannerImageEntityAdapter(entity.banner))
            imgThumbAdapter!!.setData(entity.banner)
            // Highlights the first thumbnail so the strip matches the banner, which starts on page
            // 0.
            imgThumbAdapter!!.setSelected(0, true)
            // Span count equals the image count, so all thumbnails share one row; with 4 images
            // the grid has 4 columns.
            horizontalRecyclerView!!.layoutManager = GridLayoutManager(this, entity.banner.size)
            horizontalRecyclerView!!.adapter = imgThumbAdapter
        } else {
            noPostTxt!!.visibility = View.VISIBLE
            banner!!.visibility = View.GONE
        }
        //创建社区第一步
        val detailEntity = entity.detail
        tapeDetailEntity = detailEntity
        // itemName and itemClass are kept only when non-empty; they are later passed to the post
        // screen.
        if (!isEmptyString(detailEntity.item_name)) {
            itemName = detailEntity.item_name
            titleTxt!!.text =  detailEntity.item_class+ " " + detailEntity.item_name
        }
        if (!isEmptyString(detailEntity.item_class)) {
            itemClass = detailEntity.item_class
        }
        // item_name goes in as the subtitle and item_class as the title, so the class is the bold
        // first line of the bar title and the name the grey second line.
        initTitle(detailEntity.item_name, detailEntity.item_class)
        //判断属性tag是否为空/class是否为空，为空则不显示 3中显示形式
        if (!isEmptyString(detailEntity.type_tag) && !isEmptyString(detailEntity.type_tab)) {
            infoTxt!!.text = detailEntity.type_tag + " | " + detailEntity.type_tab
        } else if (!isEmptyString(detailEntity.type_tag) && isEmptyString(detailEntity.type_tab)) {
            infoTxt!!.text = detailEntity.type_tag
        } else if (isEmptyString(detailEntity.type_tag) && !isEmptyString(detailEntity.type_tab)) {
            infoTxt!!.text = detailEntity.type_tab
        }
        // The creator line is set only when both user and date are present; the format string
        // takes the user first and the date second.
        if (!isEmptyString(detailEntity.create_user) && !isEmptyString(detailEntity.create_dt)) {
            buildInfoTxt!!.text = String.format(Res.getString(R.string.create_coll_hint),
                    detailEntity.create_user,
                    detailEntity.create_dt)
        }

        val moreInfoList = detailEntity.more_info
        // The resume hint shows only for two or more more_info entries, the same threshold the
        // infoLayout click uses before opening the resume dialog.
        if (moreInfoList == null || moreInfoList.size <= 1) {
            resumeTxt!!.visibility = View.GONE
        } else {
            resumeTxt!!.visibility = View.VISIBLE
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_tape_detail
    }

    /**
     * Refresh replies replace the list and turn load-more on or off; load-more replies append, and
     * an empty page marks the list as fully loaded.
     */
    override fun getPostList(entities: List<DynamicsEntity>) {
        if (isRefresh) {
            find<XRecyclerView>(R.id.tape_detail_recycler).refreshComplete()
            isRefresh = false
            // setData runs before the size check, so an empty refresh clears the posts that were
            // shown before.
            infoAdapter!!.setData(entities)
            if (infoAdapter != null && entities.size > 0) {
                isLoadComplete = false
                // Turns load-more back on, since initHeader starts with it off.
                find<XRecyclerView>(R.id.tape_detail_recycler).setLoadingMoreEnabled(true)
                noneDataLayout!!.visibility = View.GONE
            } else {  //全部加载完毕
                isLoadComplete = true
                noneDataLayout!!.visibility = View.VISIBLE
            }
        } else {
            isLoadMore = false
            find<XRecyclerView>(R.id.tape_detail_recycler).loadMoreComplete()
            // On the load-more path the empty layout is always hidden, even when this page is
            // empty.
            noneDataLayout!!.visibility = View.GONE
            if (infoAdapter != null && entities.size > 0) {
                isLoadComplete = false
                infoAdapter!!.addData(entities)
            } else {  //全部加载完毕
                isLoadComplete = true
            }
        }
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    /**
     * Reads the topic type, topic id and a boolean flag from the intent extras.
     */
    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            itemType = intent.getStringExtra("intent_coll_world_type")
            itemId = intent.getStringExtra("intent_info_item_id")
            isMineBuildJump = intent.getBooleanExtra("intent_detail_is_mine_build", false)
        }
    }

    override fun initListeners() {
        super.initListeners()

        // Long press shows the popup holding the topic id above the info layout; the offsets rely
        // on initPop having measured the popup content.
        infoLayout!!.setOnLongClickListener {
            // Half the width difference; with a 200px popup over a 600px layout xOff is 200, which
            // centres the popup.
            val xOff = Math.abs(popWindow!!.contentView.measuredWidth - infoLayout!!.width) / 2
            // A drop-down sits below its anchor, so moving it up by the popup height plus the
            // anchor height puts it just above; a 60px popup over a 100px layout gives yOff −160.
            val yOff = -(popWindow!!.contentView.measuredHeight + infoLayout!!.height)
            PopupWindowCompat.showAsDropDown(popWindow!!, infoLayout!!, xOff, yOff, Gravity.START)
            true
        }

        find<ImageView>(R.id.tape_detail_back).setOnClickListener { finish() }
        find<XRecyclerView>(R.id.tape_detail_recycler).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            var view: View? = null
            val currentViewRect: Rect = Rect()
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Screen width is the header's height, because initHeader makes the banner a
                // screen-width square, so the fade bands are measured against it.
                val screenWidthPix = AppUtils.getPhoneWidthPixels(this@TapeListActivity)
                val dp50Height = AppUtils.dp2px(baseContext, Res.getDimens(R.dimen.dp_50));
                //滑动距离sy
                overallYScroll += dy
                //最大平滑滑动距离
                if (overallYScroll <= screenWidthPix - dp50Height) {
                    // overallYScroll is the running sum of every dy since the list was created, so
                    // it tracks how far the header has moved. Below the band, the bar is fully
                    // transparent, the title is hidden and the dark icons are used.
                    find<TextView>(R.id.tape_detail_title).visibility = View.GONE
                    find<ImageView>(R.id.tape_detail_back).setImageDrawable(Res.getDrawable(R.mipmap.nav_ic_back_black_black))
                    find<ImageView>(R.id.tape_detail_build).setImageDrawable(Res.getDrawable(R.mipmap.nav_ic_back_add_black))
                    find<RelativeLayout>(R.id.tape_detail_title_layout).setBackgroundColor(Color.argb(0, 255, 255, 255))
                } else if (overallYScroll > screenWidthPix - dp50Height
                        && overallYScroll <= screenWidthPix) { //渐变范围
                    //alpha 最大255
                    val alpha = ((overallYScroll - (screenWidthPix - dp50Height)) * 255).toFloat() / dp50Height
                    // The fade band runs from (screen width − 50dp in px) to screen width.
                    // Example: with a 1080px screen and 150px for 50dp, the band is 931..1080. At
                    // overallYScroll 1005 the alpha is (1005 − 930) × 255 / 150 ≈ 127, so the bar
                    // is half opaque.
                    find<RelativeLayout>(R.id.tape_detail_title_layout).setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
                } else if (overallYScroll > screenWidthPix){ //最暗的情况
                    find<TextView>(R.id.tape_detail_title).visibility = View.VISIBLE
                    find<ImageView>(R.id.tape_detail_back).setImageDrawable(Res.getDrawable(R.mipmap.nav_ic_back))
                    find<ImageView>(R.id.tape_detail_build).setImageDrawable(Res.getDrawable(R.mipmap.nav_ic_add))
                    find<RelativeLayout>(R.id.tape_detail_title_layout).setBackgroundColor(Color.argb(255, 255, 255, 255))
                }
            }
        })
        find<XRecyclerView>(R.id.tape_detail_recycler).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads both the header and page 1, using the user id only when
                // logged in.
                isRefresh = true
                page = 1
                if (isLoginState) {
                    val uid = AccountManageUtils.getStringUid()
                    mvpPresenter.getData(itemType!!, itemId!!, uid)
                } else {
                    mvpPresenter.getData(itemType!!, itemId!!)
                }
                mvpPresenter.getPostList(page, itemId!!)
            }

            override fun onLoadMore() {
                // Requests the next page only while more may exist; ++page moves the counter
                // before the call, so page holds the number just requested.
                if (!isLoadComplete) {
                    isLoadMore = true
                    mvpPresenter.getPostList(++page, itemId!!)
                } else {
                    find<XRecyclerView>(R.id.tape_detail_recycler).loadMoreComplete()
                }

            }
        })

        // Logged-in users go to the post screen with request code 11, the same code
        // onActivityResult checks before refreshing; others start a login with a progress dialog.
        find<ImageView>(R.id.tape_detail_build).setOnClickListener {
            if (isLoginState) { //已登录 跳转到发帖界面
                val goPublicIntent = Intent(this@TapeListActivity, PostCollectionActivity::class.java)
                goPublicIntent.putExtra("intent_world_detail_name", itemName)
                goPublicIntent.putExtra("intent_world_detail_type", itemType)
                goPublicIntent.putExtra("intent_world_detail_class", itemClass)
                goPublicIntent.putExtra("intent_world_detail_id", itemId)
                IntentUtils.toActivity(this@TapeListActivity, goPublicIntent, 11, true)
            } else { //未登录
                isClickLogin = true
                showProgressDialog()
                requestLogin()
            }
        }

        // Click types: 1 more menu, 2 like, 3 detail opened on the comments, 4 the author's posts,
        // 5 detail, 6 share; any other type does nothing.
        infoAdapter!!.setOnItemClickListener(object : TapeListAdapter.OnItemClickListener {
            override fun onClick(entity: DynamicsEntity, position: Int, type: Int) {
                val goDetailIntent: Intent
                when (type) {
                    2 -> if (AccountManageUtils.isLogin()) {
                        // The liked flag is flipped locally only after the server reports success
                        // (1 becomes 0, anything else becomes 1), and then only that row is
                        // redrawn.
                        mvpPresenter.like(entity.id, entity.liked) { success, msg ->
                            if (success) { //成功需要更新本地数据
                                if (entity.liked == 1) {
                                    entity.liked = 0
                                } else {
                                    entity.liked = 1
                                }
                                infoAdapter!!.updateData(position, entity) //更新页面数据
                            }
                            ToastManager.showToast(msg)
                        }
                    } else {  //未登录的状态下
                        isClickLogin = true
                        showProgressDialog()
                        requestLogin()
                    }
                    3 -> { //跳转到详情界面
                        // Remembering the row and flag lets the like-state and block-refresh
                        // events coming back from the opened screen update this list.
                        isClickToDetail = true
                        editPosition = position
                        goDetailIntent = Intent(this@TapeListActivity, PostDetailActivity::class.java)
                        goDetailIntent.putExtra("intent_post_id", entity.id)
                        goDetailIntent.putExtra("intent_show_comment_layout", true)
                        IntentUtils.toActivity(this@TapeListActivity, goDetailIntent)
                    }
                    4 -> { //跳转到个人动态界面
                        isClickToDetail = true
                        editPosition = position
                        goDetailIntent = Intent(this@TapeListActivity, PersonalPostActivity::class.java)
                        goDetailIntent.putExtra("intent_uid", entity.uid)
                        IntentUtils.toActivity(this@TapeListActivity, goDetailIntent)
                    }
                    5 -> {
                        isClickToDetail = true
                        editPosition = position
                        goDetailIntent = Intent(this@TapeListActivity, PostDetailActivity::class.java)
                        goDetailIntent.putExtra("intent_post_id", entity.id)
                        IntentUtils.toActivity(this@TapeListActivity, goDetailIntent)
                    }
                    6 -> { //分享精彩瞬间
                        goDetailIntent = Intent(this@TapeListActivity, ShareActivity::class.java)
                        goDetailIntent.putExtra("intent_share_data", JsonUtils.toJson(entity))
                        IntentUtils.toActivity(this@TapeListActivity, goDetailIntent)
                    }
                    1 -> { //删除/举报/讨厌
                        // The current user's own posts get a delete confirmation; anyone else's
                        // open the report/dislike/block dialog.
                        if (entity.uid == AccountManageUtils.getStringUid()) { //删除
                            showMsgDialog(Res.getString(R.string.delete_post_hint), true, View.OnClickListener { //删除帖子
                                mvpPresenter.deletePost(entity.id) { success, msg ->
                                    dismissMsgDialog()
                                    if (success) { //删除成功
                                        // After a delete, page 1 is reloaded on the refresh path,
                                        // so the list is replaced rather than appended.
                                        page = 1
                                        isRefresh = true
                                        mvpPresenter.getPostList(page, itemId!!)
                                    }
                                    showToast(msg)
                                }
                            })
                        } else { //举报讨厌
                            // Keeps the target post for onThreadEvent(ReportDetailEvent), which
                            // acts on editEntity once the dialog reports a choice.
                            editEntity = entity
                            isClickMore = true
                            ReportDetailCustomDialog().show(supportFragmentManager, "")
                        }
                    }
                    else -> {
                    }
                }
            }

        })
        banner!!.addOnPageChangeListener(object :OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the highlighted thumbnail in step with the banner page.
            override fun onPageSelected(position: Int) {
                imgThumbAdapter!!.setSelected(position, true)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        infoAdapter!!.setOnItemJumpClickListener(object : TapeListAdapter.OnItemJumpClickListener{
            override fun onClick(entity: DynamicsEntity, view: View, imgPosition: Int, listPosition: Int) {
                val size = ImagePagerAdapter.ImageSize(view.measuredWidth, view.measuredHeight)
                ImagePagerActivity.startImagePagerActivity(this@TapeListActivity, entity.detail_img as ArrayList<String>, imgPosition, size)
            }
        })

        imgThumbAdapter!!.setOnImageItemClickListener(object : ImageThumbBannerAdapter.OnImageItemClickListener{
            override fun onImageClick(view: View, imgPosition: Int) {
                // Tapping a thumbnail highlights it, then moves the banner without animation while
                // user swiping is briefly turned off.
                imgThumbAdapter!!.setSelected(imgPosition, true)
                // The target index is the tapped index plus one, wrapping to 0 past the end: with
                // 3 thumbnails, tapping index 2 gives 3, which is ≥ 3, so 0.
                var endPosition = imgPosition+1
                if(endPosition >= imgThumbAdapter!!.itemCount){
                    endPosition = 0
                }
                //特殊滚动效果
                banner!!.setUserInputEnabled(false)
                banner!!.setCurrentItem(endPosition, false)
                banner!!.setUserInputEnabled(true)
            }
        })
        // Opens the resume dialog only when the header has loaded and there are two or more
        // more_info entries; an empty item_desc is sent as "".
        infoLayout!!.setOnClickListener{
            val tapeDetail = tapeDetailEntity
            if (tapeDetail!=null){
                if(tapeDetail.more_info == null || tapeDetail.more_info.size <= 1){
                }else{
                    var desc = if(!isEmptyString(tapeDetail.item_desc)){
                        tapeDetail.item_desc
                    } else ""
                    PostResumeCustomDialog().newInstance(
                            JsonUtils.toJson(tapeDetail.more_info),
                            desc
                    ).show(supportFragmentManager, "")
                }
            }

        }
    }

    /**
     * Order matters: the header views must exist before the adapter and header are attached, and
     * isRefresh is set before the first requests so their replies take the replace path.
     */
    override fun initViews() {
        super.initViews()
        initHeader()
        //注册Eventbus
        EventBusUtils.register(this)
        layoutManager = LinearLayoutManager(this)
        find<XRecyclerView>(R.id.tape_detail_recycler).layoutManager = layoutManager
        infoAdapter = TapeListAdapter(this)
        find<XRecyclerView>(R.id.tape_detail_recycler).adapter = infoAdapter
        // Login state is read once here; later changes arrive through LoginSuccessEvent.
        isLoginState = AccountManageUtils.isLogin()
        //加载数据
        find<XRecyclerView>(R.id.tape_detail_recycler).refresh()
        isRefresh = true
        if (isLoginState) {
            val uid = AccountManageUtils.getStringUid()
            mvpPresenter.getData(itemType!!, itemId!!, uid)
        } else {
            mvpPresenter.getData(itemType!!, itemId!!)
        }
        mvpPresenter.getPostList(page, itemId!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11
                && resultCode == 11 && data != null) {
            // Refreshes only when both the request and result codes are 11 and the returned
            // "refresh" extra is 1; a missing extra reads as −1.
            val refresh = data.getIntExtra("refresh", -1)
            if (refresh == 1) { //进行刷新
                find<XRecyclerView>(R.id.tape_detail_recycler).refresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initViews so this activity gets no events after it is
        // destroyed.
        EventBusUtils.unregister(this)
    }

    //屏蔽等操作后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockRefreshDataEvent) {
        // Reloads page 1 only if the user had left for a detail, profile or similar screen from
        // this list, then clears the flag so later events are ignored.
        if (isClickToDetail) { //跳转到详情界面
            isRefresh = true
            page = 1
            mvpPresenter.getPostList(page, itemId!!)
            isClickToDetail = false
        }
    }

    //登录成功的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventAli: LoginAliSuccessEvent) {
        // Completes an Aliyun login only if it started here; the result is posted as
        // LoginSuccessEvent, which this activity's own handler also receives. isClickLogin is
        // cleared in every case.
        if (isClickLogin) {
            login("tokenAliyun", eventAli.token) { entity, msg, success ->
                isLoginState = success
                EventBusUtils.post(LoginSuccessEvent(success))
                if (!isEmptyString(msg)){
                    showToast(msg)
                }
            }
        }
        isClickLogin = false
    }

    //关闭登录页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginOtherEvent) {
        // When another login method is chosen for a login started here, WeChat login begins; its
        // result arrives as WeChatLoginUserInfoEvent.
        if (isClickLogin && event.isLogin) {
            //获取微信的token
            initWeixin()
        }
    }

    //更新登录成功的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginSuccessEvent) {
        // Any successful or failed login in the app updates whether this screen treats the user as
        // logged in.
        isLoginState = event.isLogin
    }

    /**
     * 帖子点赞状态的回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PostLikeStateEvent) {
        //更新点赞数据
        infoAdapter!!.updateData(editPosition, event.getLikeState())
    }

    /**
     * 屏蔽或者举报的界面的回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: ReportDetailEvent) {
        LogUtils.i(TAG, event.type.toString())
        // Event types: 3 block the author after a confirmation, 2 report the post, 1 mark it as
        // disliked; nothing is sent when editEntity is null.
        if (isClickMore) {
            if (event.type == 3) {  //屏蔽用户
                showMsgDialog(Res.getString(R.string.block_tips_hint), true, View.OnClickListener {
                    if (editEntity != null) {
                        // Blocking one's own account shows a toast and leaves the confirmation
                        // dialog open; only a real block dismisses it.
                        if (editEntity!!.uid != AccountManageUtils.getStringUid()) { //不屏蔽自己
                            mvpPresenter.blockUser(editEntity!!.uid, 0)
                            dismissMsgDialog()
                        } else {
                            showToast(Res.getString(R.string.no_block_self))
                        }
                    }
                })
            } else if (event.type == 2) { //举报贴子
                if (editEntity != null) {
                    mvpPresenter.reportPost(editEntity!!.id, 2)
                }
            } else if (event.type == 1) { //讨厌贴子
                if (editEntity != null) {
                    mvpPresenter.reportPost(editEntity!!.id, 1)
                }
            }
        }
        // Cleared after every report event, so later events wait for another tap on a post's more
        // menu.
        isClickMore = false
    }

    /**
     * 微信登录,再次请求登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(wxEvent: WeChatLoginUserInfoEvent?) {
        // Completes a WeChat login only if it started here; a null event just clears the flag
        // without logging in.
        if (isClickLogin) {
            if (wxEvent != null) {
                login("code", wxEvent.userInfo) { entity, msg, success ->
                    isLoginState = success
                    isClickLogin = false
                    EventBusUtils.post(LoginSuccessEvent(success))
                    if (!isEmptyString(msg)){
                        showToast(msg)
                    }
                }
            }
            isClickLogin = false
        }
    }

    /**
     * 帖子举报/讨厌接口调用成功的回调
     */
    override fun reportSuccess() {
        // Confirms a report or dislike with a dialog whose button only closes it; the list is not
        // reloaded.
        LogUtils.i(TAG, "reportSuccess")
        showMsgDialog(Res.getString(R.string.report_success_hint), false) { dismissMsgDialog() }
    }

    /**
     * After a block the list is refreshed so the blocked user's posts can drop out.
     */
    override fun blockSuccess() {
        showToast(Res.getString(R.string.blocked_hint))
        find<XRecyclerView>(R.id.tape_detail_recycler).refresh()
    }

    /**
     * 构建PopWindow
     */
    private fun initPop() {
        // Builds the id popup once and measures its content so the long-press handler can read
        // measuredWidth and measuredHeight before the first show.
        val rootView = LayoutInflater.from(baseContext)
                .inflate(R.layout.layout_pop_text_view, null)
        val popTxt = rootView.findViewById<TextView>(R.id.pop_text_view)
        popTxt.text = itemId!!
        if (popWindow == null) {
            popWindow = PopWindowUtils.buildPopWindow(popWindow, rootView, true, LinearLayout.LayoutParams.WRAP_CONTENT)
            popWindow!!.setBackgroundDrawable(Res.getDrawable(R.color.transparent))
        }
        //弹窗显示之前调用，测量弹窗的高度
        val popWidthSpec = PopWindowUtils.makeDropDownMeasureSpec(popWindow!!.width)
        val popHeightSpec = PopWindowUtils.makeDropDownMeasureSpec(popWindow!!.height)
        rootView.measure(popWidthSpec, popHeightSpec)
    }

    /**
     * 头部头部信息
     */
    private fun initHeader() {
        // Inflates the list header, binds its views, hides the banner's own indicator in favour of
        // the thumbnail strip, turns off auto-loop and sizes the banner and empty layouts to the
        // screen.
        val headerView = LayoutInflater.from(baseContext).inflate(R.layout.tape_detail_header, null)
        bannerLayout = headerView.findViewById(R.id.tape_detail_banner_layout)
        noPostTxt = headerView.findViewById(R.id.tape_detail_no_post_txt)
        banner = headerView.findViewById(R.id.tape_detail_banner)
        titleTxt = headerView.findViewById(R.id.tape_detail_title_txt)
        infoTxt = headerView.findViewById(R.id.tape_detail_info_txt)
        buildInfoTxt = headerView.findViewById(R.id.tape_detail_coll_info_txt)
        noneDataLayout = headerView.findViewById(R.id.tape_header_layout_none_data)
        horizontalRecyclerView = headerView.findViewById(R.id.item_horizontal_recycler)
        infoLayout = headerView.findViewById(R.id.tape_detail_info_layout)
        resumeTxt = headerView.findViewById(R.id.tape_detail_resume_txt)
        //头部数据
        banner!!.addBannerLifecycleObserver(this)
        // Zero width and transparent colours for both indicator states make the dots invisible;
        // the thumbnail highlight shows the page instead.
        banner!!.setIndicatorNormalWidth(0)
        banner!!.setIndicatorNormalColor(Res.getColor(R.color.transparent))
        banner!!.setIndicatorSelectedColor(Res.getColor(R.color.transparent))
        banner!!.setIndicatorSelectedWidth(0)
        banner!!.isAutoLoop(false)
        imgThumbAdapter = ImageThumbBannerAdapter(this)

        val bannerLayoutParams = bannerLayout!!.layoutParams as LinearLayout.LayoutParams
        val screenWidthPix = AppUtils.getPhoneWidthPixels(this)
        // Width and height are both the screen width, giving a square banner; the scroll fade in
        // initListeners depends on this size.
        bannerLayoutParams.width = screenWidthPix
        bannerLayoutParams.height = screenWidthPix
        //暂无数据
        val noneDataLayoutLayoutParams = noneDataLayout!!.layoutParams as LinearLayout.LayoutParams
        noneDataLayoutLayoutParams.width = screenWidthPix
        // The empty layout fills a whole screen height, so the no-post message covers the area
        // below the header.
        noneDataLayoutLayoutParams.height = AppUtils.getPhoneHeightPixels(this)
        noneDataLayout!!.layoutParams = noneDataLayoutLayoutParams
        find<XRecyclerView>(R.id.tape_detail_recycler).addHeaderView(headerView)
        // Load-more starts disabled. onLoadMore only runs once the XRecyclerView has load-more
        // turned back on, which getPostList does when a refresh brings posts.
        find<XRecyclerView>(R.id.tape_detail_recycler).setLoadingMoreEnabled(false)
        initPop()
    }


    /**
     * 构建杂谈标题/Ip
     * com.collection.hobbist.view.TapeListActivity.initTitle
     *
     */
    private fun initTitle(subtitle: String, title: String) {
        // Builds a two-line bar title: title bold on the first line, subtitle grey, smaller and
        // normal weight on the second. With title "AB" and subtitle "cd" the text is "AB\ncd",
        // bold covers 0..2 and the other spans 2..5, newline included.
        val titleString = "$title\n$subtitle"
        val spannableString = SpannableString(titleString)
        val colorSpan = ForegroundColorSpan(Res.getColor(R.color.color_999999))
        val sizeSpan = AbsoluteSizeSpan(Res.getDimens(R.dimen.dp_12).toInt())
        val boldSpan = StyleSpan(Typeface.BOLD)
        val normalSpan = StyleSpan(Typeface.NORMAL)
        // SPAN_EXCLUSIVE_INCLUSIVE lets text added at the end take the grey, small style too.
        spannableString.setSpan(colorSpan, title.length, titleString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(sizeSpan, title.length, titleString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(boldSpan, 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(normalSpan, title.length, titleString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        LogUtils.i(TapeListActivity::class.java.simpleName, "spannableString = $spannableString")
        find<TextView>(R.id.tape_detail_title).text = spannableString
    }
}
