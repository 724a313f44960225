/*
 * Lists the user's notification messages in pages, reloading page 1 on pull-down and appending the
 * next page on pull-up. initViews installs the adapter and requests page 1, and the presenter
 * answers through getData or getDataFail. The isRefresh and isLoadMore flags, set before each
 * request, decide whether an answer replaces or extends the list. Tapping a message stores it and
 * opens its post. A later RefreshMsgDataEvent asks the presenter to clear that message's
 * notification and then reloads page 1.
 */
package com.collection.hobbist.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.MsgAdapter
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.event.RefreshMsgDataEvent
import com.collection.hobbist.entity.MsgEntity
import com.collection.hobbist.presenter.msg.MsgPresenter
import com.collection.hobbist.presenter.msg.MsgView
import com.collection.hobbist.view.base.MvpAliPopActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.layout_common_reycler_view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des:消息
 */
class MsgActivity : MvpAliPopActivity<MsgPresenter>(), MsgView {

    /**
     * 当前页
     */
    private var page = 1

    /**
     * 是否刷新
     */
    private var isRefresh = false
    /**
     * 是否加载
     */
    private var isLoadMore = false
    /**
     * 加载完成(true：说明已经拿到最后一页数据)
     */
    private var isLoadComplete = false

    /**
     * 适配器
     */
    private var adapter: MsgAdapter? = null

    /**
     * 获取被点击的对象
     */
    private var editEntity: MsgEntity? = null

    /**
     * 被点击的位置
     */
    private var editPosition = 0

    /**
     * 布局资源文件
     */
    override fun getLayoutResId(): Int {
        return R.layout.layout_common_reycler_view
    }

    /**
     * 设置View监听
     */
    override fun initListeners() {
        super.initListeners()
        common_recycler_view.loadingListener = object: XRecyclerView.LoadingListener {
            override fun onRefresh() {
                isRefresh = true
                page = 1
                mvpPresenter.getNotificationData(page)
            }

            override fun onLoadMore() {
                // page moves forward only while more data remains, for example from 1 to 2 on the
                // first pull-up after a non-empty first page.
                if (!isLoadComplete) {
                    page++
                    isLoadMore = true
                    mvpPresenter.getNotificationData(page)
                } else {
                    common_recycler_view.loadMoreComplete()
                }
            }
        }
        // adapter is assigned in initViews, so this !! needs that to have run first or it throws.
        adapter!!.setOnItemClickListener(object: MsgAdapter.OnItemClickListener {
            override fun onItemClick(entity: MsgEntity, position: Int) {
                // onEventMainThread uses the stored entity to clear its notification.
                editEntity = entity
                editPosition = position
                val intent = android.content.Intent(this@MsgActivity, PostDetailActivity::class.java)
                intent.putExtra("intent_post_id", entity.post_id)
                // message_type 1 or 2 is passed on unchanged as the intent_show_msg_fragment
                // extra, and any other type sends only the post id.
                if (entity.message_type == 2) {
                    intent.putExtra("intent_show_msg_fragment", 2)
                } else if (entity.message_type == 1) {
                    intent.putExtra("intent_show_msg_fragment", 1)
                }
                IntentUtils.toActivity(this@MsgActivity, intent, true)
            }

        })
    }

    /**
     * 初始化View
     */
    override fun initViews() {
        super.initViews()
        title = Res.getString(R.string.msg_hint)
        adapter = MsgAdapter(applicationContext)
        common_recycler_view.layoutManager = LinearLayoutManager(applicationContext)
        common_recycler_view.adapter = adapter
        // The first load counts as a refresh, so getData replaces the data and sets the empty
        // header.
        isRefresh = true
        mvpPresenter.getNotificationData(page)
        EventBusUtils.register(this)
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): MsgPresenter {
        return MsgPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * 获取列表监听
     */
    override fun getData(data: List<MsgEntity>) {
        if (isRefresh) {  //刷新
            common_recycler_view.refreshComplete()
            isRefresh = false
            adapter!!.setData(data)
            // This screen never switches load-more on or off; only the noneView header depends on
            // the result.
            if (data.size > 0) { //有数据
                common_recycler_view.removeHeaderView(noneView)
            } else {//无数据
                // Removing before adding keeps one noneView header across repeated empty
                // refreshes.
                common_recycler_view.removeHeaderView(noneView)
                common_recycler_view.addHeaderView(noneView)
            }
        } else if (isLoadMore) {  //加载更多
            isLoadMore = false
            common_recycler_view.loadMoreComplete()
            adapter!!.addData(data)

        }
        // An empty page ends paging until a later refresh returns items.
        isLoadComplete = data.isEmpty()
    }

    /**
     * 获取列表失败监听
     */
    override fun getDataFail(msg: String?) {
        // Every failure message is toasted here, with no filter for the no-data case.
        showToast(msg)
        // With isRefresh unset, the failure is taken as a load-more and only the footer spinner is
        // closed.
        if (isRefresh) {  //刷新
            isRefresh = false
            common_recycler_view.refreshComplete()
        } else {  //加载更多
            common_recycler_view.loadMoreComplete()
        }
    }

    /**
     * 显示加载框
     */
    override fun showLoading() {
        // The dialog is shown only while the list has no items, so pulls on a filled list show
        // just their own spinner.
        if (adapter?.itemCount == 0) {
            showProgressDialog()
        }
    }

    /**
     * 隐藏加载框
     */
    override fun hideLoading() {
        dismissProgressDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshMsgDataEvent) {
        // Nothing happens until a message has been tapped; after that, each event uses the last
        // tapped message's post_id and message_type.
        if (editEntity != null) {
            // The list is reloaded once the clear has answered, whatever its result.
            mvpPresenter.clearNotification(editEntity!!.post_id, editEntity!!.message_type.toString()) { //清除接口
                success, msg ->
                isRefresh = true
                page = 1
                mvpPresenter.getNotificationData(page)
            }
        }
    }

    //MIUI中设置为系统通知的消息被点击时触发
    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>) {
        // Only logs the notice's title, summary and extras.
        LogUtils.d("OnMiPushSysNoticeOpened", "title: $title, content: $summary, extMap: $extMap" )
    }

}
