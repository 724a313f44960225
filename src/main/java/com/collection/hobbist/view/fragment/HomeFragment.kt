/*
 * Shows a pull-to-refresh list of entries from HomePresenter and lets the user start a post from
 * any entry, asking for login first when needed. The presenter answers through getHomeData or
 * getDataFail, and isRefresh tells those callbacks whether a pull-to-refresh spinner must be
 * closed. An add tap while logged out raises isClickAdd, and the EventBus handlers below run a
 * login only while that flag is up. isLogin starts from AccountManageUtils and then follows login,
 * login-success and logout events.
 */
package com.collection.hobbist.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.HomeAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.LoginAliSuccessEvent
import com.collection.hobbist.common.utils.event.LoginOtherEvent
import com.collection.hobbist.common.utils.event.LoginSuccessEvent
import com.collection.hobbist.common.utils.event.LogoutEvent
import com.collection.hobbist.common.utils.event.WeChatLoginUserInfoEvent
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.presenter.home.HomePresenter
import com.collection.hobbist.presenter.home.HomeView
import com.collection.hobbist.view.PostEntryActivity
import com.collection.hobbist.view.base.MvpFragment
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import kotlinx.android.synthetic.main.frag_coll.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : MvpFragment<HomePresenter>(), HomeView {
    private var adapter: HomeAdapter? = null
    private var isLogin = false
    /**
     * Raised only by an add tap that needs login; the Ali and WeChat handlers clear it after any
     * event, and logout clears it too.
     */
    private var isClickAdd = false
    private var entity: ListTapEntity? = null
    private var isRefresh = false
    override fun getLayoutResId(): Int {
        return R.layout.frag_coll
    }

    fun onRefreshData() {}
    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun showLoading() {
        // The dialog appears only while the list is empty, so a pull-to-refresh over existing rows
        // shows just the header spinner; before initViews creates the adapter, nothing is shown.
        if (adapter != null) {
            if (adapter!!.itemCount == 0) {
                showProgressDialog()
            }
        }
    }

    override fun getHomeData(tapEntityList: List<ListTapEntity>) {
        if (isRefresh) {
            isRefresh = false
            home_recycler_view.refreshComplete()
        }
        if (tapEntityList.size > 0) {
            home_recycler_view!!.removeHeaderView(getNoneView())
        } else {
            showNoneDataLayout()
        }
        // The adapter gets the list even when it is empty, so a refresh that returns nothing
        // clears the old rows.
        adapter!!.setData(tapEntityList)
    }

    override fun getDataFail(msg: String) {
        if (isRefresh) {
            isRefresh = false
            home_recycler_view.refreshComplete()
        }
        ToastManager.showToast(msg)
        // The adapter is not touched on failure, so it keeps whatever rows an earlier load gave
        // it.
        showNoneDataLayout()
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun initViews() {
        super.initViews()
        setTitleTxtVisible(false)
        setBackImgIsVisible(false)
        setBackTxtIsVisible(false)
        EventBusUtils.register(this)
        isLogin = AccountManageUtils.isLogin()
        // The adapter is still null when this request goes out, which showLoading handles by
        // showing no dialog.
        mvpPresenter!!.getHomeData()
        adapter = HomeAdapter(activity!!)
        home_recycler_view.setLayoutManager(LinearLayoutManager(context))
        home_recycler_view.setAdapter(adapter)
        home_recycler_view.setLoadingMoreEnabled(false)
    }

    override fun initListeners() {
        super.initListeners()
        // Dereferences the adapter, so this relies on initViews having created it first.
        adapter!!.setOnAddClickListener { entity ->
            this.entity = entity
            if (isLogin) {
                val intent = Intent(activity, PostEntryActivity::class.java)
                intent.putExtra("intent_world_detail_name", entity.desc)
                intent.putExtra("intent_coll_world_type", entity.item_type)
                IntentUtils.toActivity(activity, intent, true)
            } else {
                // Marks this tap as the origin of the login so the login-result handlers below act
                // on it.
                isClickAdd = true
                showProgressDialog()
                requestLogin()
            }
        }
        home_recycler_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Set before the request so getHomeData or getDataFail calls refreshComplete.
                isRefresh = true
                mvpPresenter!!.getHomeData()
            }

            override fun onLoadMore() {}
        })
    }

    fun newInstance(): HomeFragment {
        val bundle = Bundle()
        val fragment = HomeFragment()
        fragment.setArguments(bundle)
        return fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginOtherEvent) {
        // Ignores logins this fragment did not ask for; isClickAdd is left raised so a later
        // WeChatLoginUserInfoEvent or LoginAliSuccessEvent can still act on it.
        if (isClickAdd && event.isLogin) {
            initWeixin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventAli: LoginAliSuccessEvent) {
        if (isClickAdd) {
            login("tokenAliyun", eventAli.token, { userInfo, msg, isLogin ->
                this.isLogin = isLogin
                EventBusUtils.post(LoginSuccessEvent(isLogin))
                ToastManager.showToast(msg)
            })
        }
        // Cleared whether or not a login ran, so an Ali result that no add tap started, or a
        // second one, does nothing here.
        isClickAdd = false
    }

    /**
     * 微信登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: WeChatLoginUserInfoEvent?) {
        if (event != null) {
            if (isClickAdd) {
                login("code", event.userInfo, { userEntity, msg, isLogin ->
                    this.isLogin = isLogin
                    EventBusUtils.post(LoginSuccessEvent(isLogin))
                    ToastManager.showToast(msg)
                })
            }
        }
        // Cleared even for a null event, so only the first WeChat result after an add tap logs in.
        isClickAdd = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: LogoutEvent?) {
        isLogin = false
        isClickAdd = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginSuccessEvent) {
        isLogin = event.isLogin
    }

    fun isLogin(isLogin: Boolean) {
        this.isLogin = isLogin
    }
}
