/*
 * Shows one user's profile page: a header with their avatar and nickname, then their posts in an
 * XRecyclerView with pull-to-refresh and paging. Requests go through PersonalPostPresenter, and
 * results come back through getData, where the isRefresh and isLoading flags decide whether the
 * list is replaced or appended to. Item clicks are routed by a numeric type code to profile,
 * detail, like, menu or share actions, and all of them require login. EventBus events bring like,
 * comment and report results back from other screens, using the position and entity cached when
 * the user left. uid must come from the intent before initViews makes the first request, and
 * initViews must create the adapter and header views before initListeners uses them.
 */
package com.collection.hobbist.view

import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.ImagePagerAdapter
import com.collection.hobbist.common.adapter.PostAdapter
import com.collection.hobbist.common.customiDialog.ReportDetailCustomDialog
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.aliLogin.AppUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.BlockRefreshDataEvent
import com.collection.hobbist.common.utils.event.PostLikeStateEvent
import com.collection.hobbist.common.utils.event.ReportDetailEvent
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.entity.PersonalPostEntity
import com.collection.hobbist.presenter.personPost.PersonalPostPresenter
import com.collection.hobbist.presenter.personPost.PersonalPostView
import com.collection.hobbist.view.base.MvpActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_personal_post.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** desc : 个人首页 */
class PersonalPostActivity : MvpActivity<PersonalPostPresenter>(), PersonalPostView {
    /**
     * Inflated header layout, added to the list as its first header; it holds avatarImg, nameTxt
     * and backImg.
     */
    private var headerView: View? = null

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Id of the user whose posts are shown, read from the "intent_uid" extra. Every request uses
     * uid!!, so opening this screen without the extra fails on the first load.
     */
    var uid: String? = null

    private var avatarImg: ImageView? = null

    private var nameTxt: TextView? = null

    private var backImg: ImageView? = null

    private var adapter: PostAdapter? = null

    /**
     * Set to true when an unlogged click sends the user to login.
     */
    private var isClick: Boolean = false

    /**
     * List position of the post last opened from here; the PostLikeStateEvent handler writes the
     * returned like state back to this position.
     */
    private var editPosition: Int = 0

    /**
     * Set when leaving for a profile or post detail, so a BlockRefreshDataEvent only reloads the
     * list after such a trip; the handler clears it.
     */
    private var isClickToDetail: Boolean = false

    /**
     * Set by the item menu and cleared by the first ReportDetailEvent handled, so one dialog
     * result is acted on only once.
     */
    private var isClickMenu: Boolean = false

    // 是否处于刷新的状态
    var isRefresh = false

    // 是否处于加载更多的状态
    private var isLoading = false

    // 默认是第一页
    var page = 1

    // 是否加载完成
    private var isLoadComplete = false

    // 是否已经登录了
    private var isLogin = false

    // 缓存编辑的实体类
    private var editEntity: DynamicsEntity? = null

    /**
     * The tapped image view and its list row, kept from the last image click.
     */
    private var imgView: View? = null

    private var recyclerViewPosition = 0

    /**
     * Calling refresh() fires onRefresh, which resets page to 1 and reloads without the blocked
     * user's posts.
     */
    override fun blockSuccess() {
        ToastManager.showToast(Res.getString(R.string.blocked_hint))
        personal_post_recycler.refresh()
    }



    /**
     * Handles every page result. The header is filled first, then the isRefresh/isLoading flag set
     * by the caller picks replace or append. Exactly one of them is expected to be set per
     * request.
     */
    override fun getData(data: PersonalPostEntity) {
        data.user_info?.let {
            // Only the first user_info entry is used; it fills both the list header avatar and the
            // title-bar avatar.
            data.user_info?.get(0)?.let {user_info->
                GlideImageUtils.loadSmallImg(user_info.t_avatar, avatarImg)
                GlideImageUtils.displayCircle(personal_post_avatar_img,user_info.t_avatar)
                nameTxt!!.text = user_info.t_nickname
            }
        }
        if (isRefresh) {
            // 重置刷新状态
            isRefresh = false
            // 刷新完成回调
            personal_post_recycler.refreshComplete()

            // 如果是没有数据的情况 清空数据
            if (data.post != null) {
                adapter!!.setData(data.post)
                // 设置数据的时候 可能有数据 也可能没有数据 故判断下是否加载到底
                data.post.let {
                    // An empty first page marks the end of paging and shows noneView as the
                    // empty-state header.
                    if (it.size > 0) {
                        // 没有加载完成
                        isLoadComplete = false
                        // Removing before adding keeps a single empty-state header when the list
                        // is refreshed several times.
                        personal_post_recycler.removeHeaderView(noneView)
                    } else {
                        // 加载到底
                        isLoadComplete = true
                        personal_post_recycler.removeHeaderView(noneView)
                        personal_post_recycler.addHeaderView(noneView)
                    }
                }
                adapter!!.notifyDataSetChanged()
            } else {
                adapter!!.setData(ArrayList())
                // 加载到底
                isLoadComplete = true
                personal_post_recycler.removeHeaderView(noneView)
                personal_post_recycler.addHeaderView(noneView)
            }
        } else if (isLoading) {
            isLoading = false
            // 加载的情况
            if (data.post != null && data.post.size > 0) {
                // 没有加载完成
                isLoadComplete = false
                adapter!!.addData(data.post)
            } else {
                isLoadComplete = true
            }
            personal_post_recycler.loadMoreComplete()
        }
    }

    /**
     * Only ends the footer's loading state; the list contents stay as they are.
     */
    override fun getDataFail(msg: String?) {
        personal_post_recycler.loadMoreComplete()
    }

    override fun getLayoutResId(): Int = R.layout.activity_personal_post

    /** 获取recyclerView 的滚动距离 */
    fun getScrollYDistance(): Int {
        val position: Int = layoutManager!!.findFirstVisibleItemPosition()
        val firstVisibleChildView: View = layoutManager!!.findViewByPosition(position)!!
        return position * AppUtils.dp2px(baseContext,Res.getDimens(R.dimen.dp_20)) - firstVisibleChildView.getTop()
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun initIntentData() {
        super.initIntentData()
        // Runs before initViews reads uid for the first request.
        uid = intent.getStringExtra("intent_uid")
    }

    override fun initListeners() {
        // Relies on initViews having created adapter and backImg, since both are dereferenced with
        // !!.
        super.initListeners()
        backImg!!.setOnClickListener { finish() }
        personal_post_back.setOnClickListener { finish() }
        // 滚动监听的隐藏和显示
        personal_post_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            val currentViewRect = Rect()
            var view: View? = null

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                view = layoutManager!!.getChildAt(0)
                // getLocalVisibleRect fills currentViewRect with the part of child 0 that is on
                // screen and returns false when none is, in which case nothing changes.
                if (view!!.getLocalVisibleRect(currentViewRect)) {
                    if (layoutManager!!.findFirstVisibleItemPosition() == 1) {
                        val wholeHeight =
                            AppUtils.dp2px(baseContext,Res.getDimens(R.dimen.dp_20)) // 整个滑动过程中的距离
                        if (currentViewRect.top <= AppUtils.dp2px(baseContext,Res.getDimens(R.dimen.dp_20))) {
                            personal_post_title_bar_layout.visibility = View.GONE
                        } else {
                            personal_post_title_bar_layout.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        // recyclerView 加载更多的监听
        personal_post_recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                LogUtils.i("personalPostActivity", "loadMore isLoadComplete = $isLoadComplete")
                // 每次加载更多之前判断是否加载完成
                if (!isLoadComplete) {
                    page++
                    isLoading = true
                    mvpPresenter.getData(page, uid!!)
                } else {
                    personal_post_recycler.loadMoreComplete()
                }
            }

            /** 刷新的时候数据重置从1开始 */
            override fun onRefresh() {
                // Refresh always restarts from page 1, and getData then replaces the whole list.
                page = 1
                isRefresh = true
                mvpPresenter.getData(page,uid!!)
            }
        })

        adapter!!.setOnItemClickListener(object : PostAdapter.OnItemClickListener {
            // type is the adapter's click code: 4 avatar, 3 comment, 5 post body, 1 menu, 2 like,
            // 6 share; any other value is ignored.
            override fun onClick(
                entity: DynamicsEntity,
                position: Int,
                type: Int
            ) {
                // 每次点击的时候 判断是否登录
                if (AccountManageUtils.isLogin()) {
                    when (type) {
                        // 点击头像
                        4 -> {
                            isClickToDetail = true
                            editPosition = position
                            // Opens another instance of this screen for the clicked post's author.
                            val intent = Intent(this@PersonalPostActivity, PersonalPostActivity::class.java)
                            intent.putExtra("intent_uid",entity.uid)
                            IntentUtils.toActivity(this@PersonalPostActivity, intent)
                        }
                        // 跳转到帖子详情
                        3,5 -> {
                            isClickToDetail = true
                            editPosition = position
                            val intent = Intent(this@PersonalPostActivity, PostDetailActivity::class.java)
                            intent.putExtra("intent_post_id", entity.id)
                            if (type == 3) {
                                // Type 3 also asks the detail screen to show its comment layout.
                                intent.putExtra("intent_show_comment_layout", true)
                            }
                            IntentUtils.toActivity(this@PersonalPostActivity, intent)
                        }
                        // 菜单点击
                        1 -> {
                            isClickMenu = true
                            // 二次举报或者删除
                            if (entity.uid == AccountManageUtils.getStringUid()) {
                                showMsgDialog(
                                    Res.getString(R.string.delete_post_hint),
                                    true
                                ) {
                                    dismissMsgDialog()
                                    // 删除帖子
                                    mvpPresenter.deletePost(entity.id!!) { isSuc: Boolean, msg: String? ->
                                        if(isSuc){
                                            // After a successful delete, the list reloads from
                                            // page 1 in refresh mode so the post disappears.
                                            page = 1
                                            isRefresh = true
                                            mvpPresenter.getData(page, uid!!) // 刷新数据
                                        }
                                        ToastManager.showToast(msg)
                                    }
                                }
                            } else {
                                editEntity = entity
                                // 举报帖子
                                ReportDetailCustomDialog().show(
                                    supportFragmentManager,
                                    ""
                                )
                            }
                        }
                        // 点赞
                        2 -> {
                            // Sends the current liked value. On success the flag is flipped
                            // locally (1 becomes 0, anything else becomes 1) and only that row is
                            // updated, without a reload.
                            mvpPresenter.like(entity.id!!, entity.liked) { isSuccess: Boolean, msg: String? ->
                                if (isSuccess) {
                                    if (entity.liked == 1) {
                                        entity.liked = 0
                                    } else {
                                        entity.liked = 1
                                    }
                                    adapter!!.updateData(position, entity)
                                }
                                ToastManager.showToast(msg)
                            }
                        }
                        //分享
                        6 ->{
                            val intent = Intent(this@PersonalPostActivity, ShareActivity::class.java)
                            intent.putExtra("intent_share_data", JsonUtils.toJson(entity))
                            IntentUtils.toActivity(this@PersonalPostActivity, intent)
                        }
                        else -> {}
                    }
                } else {
                    // The progress dialog shown here is expected to be dismissed through
                    // hideLoading once login handling finishes.
                    showProgressDialog()
                    // 未登录 跳转到登录界面
                    isClick = true
                    requestLogin()
                }
            }
        })

        adapter!!.setOnItemJumpClickListener(object :PostAdapter.OnItemJumpClickListener{
            // Stores the tapped image and row, then opens the pager at imgPosition with the view's
            // measured size.
            override fun onClick(entity: DynamicsEntity, view: View, imgPosition: Int, listPosition: Int) {
                imgView = view
                recyclerViewPosition = listPosition
                val imageSize = ImagePagerAdapter.ImageSize(view.measuredWidth, view.measuredHeight)
                ImagePagerActivity.startImagePagerActivity(
                    this@PersonalPostActivity,
                    entity.detail_img as java.util.ArrayList<*>,
                    imgPosition,
                    imageSize
                )
            }
        })
    }

    override fun initViews() {
        super.initViews()
        // Forces visible system UI and colours the status bar before the list is set up.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        window.statusBarColor = Res.getColor(R.color.color_7559FE)

        // Registers for the @Subscribe handlers below; onDestroy unregisters.
        EventBusUtils.register(this)
        adapter = PostAdapter(this)

        layoutManager = LinearLayoutManager(baseContext)
        personal_post_recycler.setLayoutManager(layoutManager)
        personal_post_recycler.adapter = adapter

        // Inflated without a parent; XRecyclerView hosts it as a header view.
        headerView =
            LayoutInflater.from(baseContext).inflate(R.layout.layout_personal_post_header, null)!!
        avatarImg = headerView!!.findViewById(R.id.personal_post_avatar)
        nameTxt = headerView!!.findViewById(R.id.personal_post_name)
        backImg = headerView!!.findViewById(R.id.personal_post_back_img)

        personal_post_recycler.addHeaderView(headerView)

        // The first load is flagged as a refresh, so getData replaces the list and calls
        // refreshComplete.
        isRefresh = true
        mvpPresenter.getData(page,uid!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /** 需要在跳转到详情的时候 对评论数 转发数 更新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockRefreshDataEvent) {
        // Reloads page 1 only after returning from a profile or detail opened here, then clears
        // the flag so later events are ignored.
        if (isClickToDetail) {
            findViewById<XRecyclerView>(R.id.personal_post_recycler).refresh() // 刷新数据
            // 重置刷新状态
            isRefresh = true
            page = 1
            mvpPresenter.getData(page,uid!!)
            isClickToDetail = false
        }
    }

    /** 需要在跳转到详情的时候 对点赞的数量和状态进行更新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(likeStateEvent: PostLikeStateEvent) {
        // Applies the like state from the detail screen to the row saved in editPosition.
        adapter!!.updateData(editPosition, likeStateEvent.likeState)
    }

    /** 举报详情弹窗的点击与否  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: ReportDetailEvent) {
        LogUtils.i("PersonalPostActivity", event.getType().toString())
        // 点击确定的时候
        if (editEntity == null || !isClickMenu) {
            return
        }
        isClickMenu = false
        // Type 3 means block, 2 and 1 are report reasons passed to reportPost unchanged.
        if (event.getType() == 3) {
            showMsgDialog(Res.getString(R.string.block_tips_hint), true) {
                // 判断是否是自己
                if (editEntity!!.uid != AccountManageUtils.getStringUid()) {
                    mvpPresenter.blockUser(editEntity!!.uid!!, 0)
                    dismissMsgDialog()
                } else {
                    ToastManager.showToast(Res.getString(R.string.no_block_self))
                }
            }
        } else if (event.getType() == 2) {
            mvpPresenter.reportPost(editEntity!!.id!!, 2)
        } else if (event.getType() == 1) {
            mvpPresenter.reportPost(editEntity!!.id!!, 1)
        }
    }


    override fun reportSuccess() {
        LogUtils.i("personalPostActivity", "reportSuccess")
        // Confirms the report in a dialog that only needs dismissing.
        showMsgDialog(Res.getString(R.string.report_success_hint), false) { dismissMsgDialog() }
    }

    override fun showLoading() {
        // The progress dialog appears only while the list is empty, so refreshing or paging an
        // already filled list does not block the screen.
        if(adapter != null){
            if(adapter!!.getItemCount() == 0){
                showProgressDialog()
            }
        }
    }
    /**
     * Builds the presenter that this screen's mvpPresenter calls use, with this activity as its
     * view.
     */
    override fun createPresenter(): PersonalPostPresenter =  PersonalPostPresenter(this)
}
