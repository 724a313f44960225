/*
 * Shows a paged feed of posts in an XRecyclerView and loads each page through the presenter, which
 * answers through the DynamicsView callbacks getData and getDataFail. The flags isRefresh and
 * isLoading mark which request is pending, so the callback knows whether to replace or append
 * items and which spinner to stop. isLoadComplete blocks further load-more calls once a page comes
 * back empty. Tapping a row opens other screens, toggles a like, or deletes or reports a post, and
 * needs a login first. EventBus subscriptions are registered in initViews and removed in
 * onDestroy; they finish logins started here and keep likes and the list in step with other
 * screens.
 */
package com.collection.hobbist.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.ImagePagerAdapter
import com.collection.hobbist.common.adapter.PostAdapter
import com.collection.hobbist.common.customiDialog.ReportDetailCustomDialog
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.BlockRefreshDataEvent
import com.collection.hobbist.common.utils.event.LoginAliSuccessEvent
import com.collection.hobbist.common.utils.event.LoginOtherEvent
import com.collection.hobbist.common.utils.event.LoginSuccessEvent
import com.collection.hobbist.common.utils.event.LogoutEvent
import com.collection.hobbist.common.utils.event.PostLikeStateEvent
import com.collection.hobbist.common.utils.event.ReportDetailEvent
import com.collection.hobbist.common.utils.event.WeChatLoginUserInfoEvent
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.presenter.dynamics.DynamicsPresenter
import com.collection.hobbist.presenter.dynamics.DynamicsView
import com.collection.hobbist.view.ImagePagerActivity
import com.collection.hobbist.view.PersonalPostActivity
import com.collection.hobbist.view.PostDetailActivity
import com.collection.hobbist.view.ShareActivity
import com.collection.hobbist.view.base.MvpFragment
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.frag_dynamics.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 动态
 *
 */

class PostFragment : MvpFragment<DynamicsPresenter>(), DynamicsView {


    /**
     * Called after a block succeeds. refresh() on the list view starts a pull-to-refresh, which
     * goes through the loading listener's onRefresh and reloads page 1.
     */
    override fun blockSuccess() {
        ToastManager.showToast(Res.getString(R.string.blocked_hint))
        dynamics_recycler_view.refresh()
    }

    private var adapter: PostAdapter? = null

    override fun createPresenter(): DynamicsPresenter {
        return DynamicsPresenter(this)
    }

    private var TAG: String = "PostFragment"

    /**
     * If isRefresh is set, the page replaces the adapter contents. If isLoading is set, the page
     * is appended. If neither is set, the result is dropped. Example: a refresh that returns 10
     * items calls setData, removes the empty-state header and reopens load-more.
     */
    override fun getData(data: List<DynamicsEntity>) {
        if (isRefresh) {
            isRefresh = false
            dynamics_recycler_view.refreshComplete()
            // setData runs before the size check, so an empty first page still clears the old
            // rows.
            adapter!!.setData(data)
            if (data.size <= 0) {
                adapter!!.notifyDataSetChanged()
                isLoadComplete = true
                showNoneDataLayout()
                return
            } else dynamics_recycler_view.removeHeaderView(noneView)
        } else {
            if (isLoading) {
                isLoading = false
                dynamics_recycler_view.loadMoreComplete()

                // By now onLoadMore has already raised page. Marking the end here makes later
                // onLoadMore calls just close the footer.
                if (data.size <= 0) {
                    isLoadComplete = true
                    return
                }

                adapter!!.addData(data)
            } else return
        }
        // Reached only after a non-empty page was applied. It reopens load-more after a refresh
        // that follows an earlier end of data.
        isLoadComplete = false
    }

    /**
     * A blank or null message is not shown. Only the spinner matching the pending request is
     * stopped, and its flag is cleared so the next pull or scroll can send a new request.
     */
    override fun getDataFail(msg: String?) {
        if (!StringUtils.isEmptyString(msg))
            ToastManager.showToast(msg)

        if (isRefresh) {
            isRefresh = false
            dynamics_recycler_view.refreshComplete()
        } else {
            if (isLoading) {
                isLoading = false
                dynamics_recycler_view.loadMoreComplete()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.frag_dynamics
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun initListeners() {
        super.initListeners()
        // Glide requests are paused while the list moves and resumed once it is idle.
        dynamics_recycler_view.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = Glide.with(requireActivity())
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    manager.resumeRequests()
                else manager.pauseRequests()
            }
        })
        dynamics_recycler_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Example: after page 1, reaching the bottom sets page to 2, marks isLoading and
                // requests page 2. Once isLoadComplete is true, only the footer is closed.
                if (!isLoadComplete) {
                    page++
                    isLoading = true
                    mvpPresenter!!.getData(page, "0")
                } else dynamics_recycler_view.loadMoreComplete()
            }

            override fun onRefresh() {
                // A refresh always starts again from page 1.
                page = 1
                isRefresh = true
                mvpPresenter!!.getData(page, "0")
            }
        })
        // The adapter reports a type code for each tap. Types 3, 4 and 5 record editPosition and
        // isClickToDetail, so the like and block events that later arrive from those screens act
        // on this row and list. A logged-out user instead gets a progress dialog, and isClick
        // marks that a login was started here.
        adapter!!.setOnItemClickListener(object : PostAdapter.OnItemClickListener {
            override fun onClick(entity: DynamicsEntity, position: Int, type: Int) {
                if (AccountManageUtils.isLogin()) {
                    val intent: Intent
                    when (type) {
                        3 ->//进入评论详情
                        {
                            isClickToDetail = true
                            editPosition = position
                            intent = Intent(activity, PostDetailActivity::class.java)
                            intent.putExtra("intent_post_id", entity.id)
                            intent.putExtra("intent_show_comment_layout", true)
                        }
                        2->{
                            // The current liked value goes to the presenter. On success the local
                            // flag flips (1 becomes 0, anything else becomes 1) and only this row
                            // is updated. The message is shown either way.
                            mvpPresenter!!.like(entity.id,entity.liked) { isSuccess, msg ->
                                if (isSuccess) {
                                    if (entity.liked == 1) entity.liked = 0 else entity.liked = 1
                                    adapter!!.updateData(position, entity)
                                }
                                ToastManager.showToast(msg)
                            }
                            // Returning skips the activity launch at the end, because a like stays
                            // on this screen.
                            return
                        }
                        1 ->//举报
                        {
                            isClickMenu = true
                            // On the user's own post the menu offers deletion. On any other post
                            // it opens the report dialog, and editEntity keeps the target for
                            // onThreadEvent(ReportDetailEvent).
                            if (entity.uid == AccountManageUtils.getStringUid())
                                showMsgDialog(Res.getString(R.string.delete_post_hint), true,View.OnClickListener {
                                    dismissMsgDialog()
                                    mvpPresenter!!.deletePost(entity.id) { isSuccess, msg ->
                                        if(isSuccess){
                                            // After a successful delete, the list reloads from
                                            // page 1 so the removed post disappears.
                                            page = 1
                                            isRefresh = true
                                            mvpPresenter!!.getData(page, "0")
                                        }
                                        ToastManager.showToast(msg)
                                    }
                                })
                            else{
                                editEntity = entity
                                // fragmentManager!! assumes the fragment is still attached when
                                // the menu is tapped.
                                ReportDetailCustomDialog().show(fragmentManager!!, "")
                            }
                            return
                        }
                        6 ->//分享
                        {
                            intent = Intent(activity, ShareActivity::class.java)
                            // The whole entity is passed to the share screen as JSON.
                            intent.putExtra("intent_share_data", JsonUtils.toJson(entity))
                        }
                        4 ->{//头像
                            isClickToDetail = true
                            editPosition = position
                            intent = Intent(activity, PersonalPostActivity::class.java)
                            intent.putExtra("intent_uid", entity.uid)
                        }
                        5 -> {//详情
                            isClickToDetail = true
                            editPosition = position
                            intent = Intent(activity, PostDetailActivity::class.java)
                            intent.putExtra("intent_post_id", entity.id)
                        }
                        else -> return
                    }

                    // This is the only launch point, used by types 3, 4, 5 and 6, which assign
                    // intent. Every other branch has already returned.
                    IntentUtils.toActivity(activity, intent)
                } else {
                    showProgressDialog()
                    isClick = true
                    requestLogin()
                }
            }
        })
        adapter!!.setOnItemJumpClickListener(object : PostAdapter.OnItemJumpClickListener {
            override fun onClick(entity: DynamicsEntity, view: View, imgPosition: Int, listPosition: Int) {
                // The tapped view and the row index are kept in fields. The pager receives the
                // view's measured size along with the image index.
                imgView = view
                recyclerViewPosition = listPosition
                val imageSize = ImagePagerAdapter.ImageSize(view.measuredWidth, view.measuredHeight)
                ImagePagerActivity.startImagePagerActivity(requireActivity(), entity.detail_img as java.util.ArrayList<String>?, imgPosition, imageSize)
            }
        })
    }


    /**
     * This assigns adapter, and initListeners uses adapter!!, so the listeners depend on this
     * running first. The first page is requested as a refresh so that getData replaces the
     * contents.
     */
    override fun initViews() {
        titleTxtVisible = false
        backImgIsVisible = false
        backTxtIsVisible = false
        isLogin = AccountManageUtils.isLogin()
        adapter = PostAdapter(requireActivity())
        dynamics_recycler_view.layoutManager = LinearLayoutManager(requireContext())
        dynamics_recycler_view.adapter = adapter
        isRefresh = true
        mvpPresenter!!.getData(page, "0")
        EventBusUtils.register(this)
    }

    /**
     * editEntity is the post whose menu last opened the report dialog, and it is read by the
     * ReportDetailEvent handler.
     */
    private var editEntity:DynamicsEntity? = null
    /**
     * editPosition is the row last opened for detail or profile. It is 0 until such a tap, and
     * PostLikeStateEvent updates that row.
     */
    private var editPosition = 0
    private var isLoadComplete: Boolean = false
    private var page = 1
    internal var isRefresh = false
    private var isLoading: Boolean = false
    private var isClick = false
    private var isLogin = false
    /**
     * isClickMenu lets a ReportDetailEvent act only after a menu tap here, and only once per tap.
     */
    private var isClickMenu = false
    /**
     * newInstance is an instance member, so callers need a PostFragment to call it. It returns a
     * fresh fragment with an empty argument bundle.
     */
    fun newInstance(): PostFragment {
        val args = Bundle()
        val fragment = PostFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the registration in initViews, so events stop reaching a destroyed
        // fragment.
        EventBusUtils.unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockRefreshDataEvent) {
        // The list reloads only if the user left from this list for a detail or profile screen.
        // Clearing the flag makes later events of this kind no-ops until the next such tap.
        if(isClickToDetail){
            dynamics_recycler_view.refresh()
            isRefresh = true
            page = 1
            mvpPresenter!!.getData(page, "0")
            isClickToDetail = false
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventAli: LoginAliSuccessEvent) {
        // The token is used only for a login started from this fragment. isClick is cleared in
        // every case, so each login attempt is handled once.
        if (isClick)
            login("tokenAliyun", eventAli.token) { entity, msg, isSuccess ->
                isLogin = isSuccess
                EventBusUtils.post(LoginSuccessEvent(isSuccess))
                ToastManager.showToast(msg)
            }
        isClick = false

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginOtherEvent) {
        // isClick stays set here, so the WeChatLoginUserInfoEvent that follows can still complete
        // the login.
        if (isClick && event.isLogin)
            initWeixin()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginSuccessEvent) {
        isLogin = event.isLogin
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(likeStateEvent: PostLikeStateEvent) {
        // The like state from the detail screen is written to the row at editPosition.
        adapter!!.updateData(editPosition, likeStateEvent.likeState)
    }

    private var isClickToDetail = false
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: LogoutEvent?) {
        // Clearing isClick drops any login still pending from this fragment.
        isLogin = false
        isClick = false
    }



    private var imgView: View? = null
    private var recyclerViewPosition: Int = 0

    /**
     * This runs the same page-1 refresh as pull-to-refresh, for callers outside the list.
     */
    fun onRefreshData() {
        isRefresh = true
        page = 1
        mvpPresenter!!.getData(page, "0")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: ReportDetailEvent) {
        LogUtils.i(TAG, event.type.toString())
        // Type 3 asks for confirmation and then blocks the post's author, unless that author is
        // the current user. Types 2 and 1 report the post with that type. Any other type only
        // clears isClickMenu.
        if (editEntity != null && isClickMenu) {
            isClickMenu = false
            if (event.type == 3)
                showMsgDialog(Res.getString(R.string.block_tips_hint), true,View.OnClickListener {
                    if(editEntity!!.uid!=AccountManageUtils.getStringUid())
                    {
                        mvpPresenter!!.blockUser(editEntity!!.uid,0)
                        dismissMsgDialog()
                    }else ToastManager.showToast(Res.getString(R.string.no_block_self))
                })
            else if (event.type == 2)
                mvpPresenter!!.reportPost(editEntity!!.id, 2)
            else if(event.type==1)
                mvpPresenter!!.reportPost(editEntity!!.id, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: WeChatLoginUserInfoEvent?) {
        // The user info is sent with the "code" login kind, and isClick is then cleared as in the
        // Ali login handler.
        if (event != null && isClick) {
            login("code", event.userInfo) { entity, msg, isSuccess ->
                isLogin = isSuccess
                EventBusUtils.post(LoginSuccessEvent(isSuccess))
                ToastManager.showToast(msg)
            }
        }
        isClick = false

    }

    override fun reportSuccess() {
        LogUtils.i(TAG, "reportSuccess")
        // The dialog has no cancel option, and its button only closes it.
        showMsgDialog(Res.getString(R.string.report_success_hint), false,View.OnClickListener {
            dismissMsgDialog()
        })
    }

    override fun showLoading() {
        // The progress dialog appears only while the list is empty. With rows on screen, the
        // list's own refresh or footer indicators show the loading.
        if (adapter != null && adapter!!.itemCount == 0)
            showProgressDialog()
    }


}
