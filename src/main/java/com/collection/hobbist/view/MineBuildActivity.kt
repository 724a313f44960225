/*
 * Shows the user's own builds as a paged list that reloads from page 1 on pull-down and appends
 * the next page on pull-up. initViews installs the adapter and asks the presenter for page 1, and
 * the presenter answers through getMineBuild or getDataFail. The isRefresh and isLoadMore flags,
 * set before each request, decide whether an answer replaces or extends the list. An empty page
 * marks the end of the data. Opening an item sets isClickDetail, and only then does a
 * BlockRefreshDataEvent from EventBus reload page 1.
 */
package com.collection.hobbist.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.MineBuildAdapter
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.event.BlockRefreshDataEvent
import com.collection.hobbist.entity.MineBuildEntity
import com.collection.hobbist.presenter.mineBuild.MineBuildPresenter
import com.collection.hobbist.presenter.mineBuild.MineBuildView
import com.collection.hobbist.view.base.MvpActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_mine_build.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des:我的修建
 */
class MineBuildActivity : MvpActivity<MineBuildPresenter>(), MineBuildView {

    /**
     * 当前页数
     */
    private var page = 1
    /**
     * 是否刷新
     */
    private var isRefresh = false
    /**
     * 是否上拉
     */
    private var isLoadMore = false
    /**
     * 是否加载完全部数据
     */
    private var isLoadComplete = false
    /**
     * 适配器
     */
    private var adapter: MineBuildAdapter? = null

    /**
     * 是否点击详情返回
     */
    private var isClickDetail = false

    /**
     * 布局资源文件
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_build
    }

    /**
     * 设置View监听
     */
    override fun initListeners() {
        super.initListeners()
        // adapter is assigned only in initViews, so this !! needs initViews to have run first or
        // it throws.
        adapter!!.setOnItemClickListener(object: MineBuildAdapter.OnItemClickListener {
            override fun onClick(entity: MineBuildEntity) {
                // Opening a detail screen is the only case in which onEventMainThread later
                // reloads the list.
                isClickDetail = true
                val intent = android.content.Intent(this@MineBuildActivity, TapeListActivity::class.java)
                intent.putExtra("intent_info_item_id", entity.item_id)
                intent.putExtra("intent_coll_world_type", entity.item_type)
                intent.putExtra("intent_detail_is_mine_build", true)
                IntentUtils.toActivity(this@MineBuildActivity, intent, true)
            }

        })
        mine_build_recycler_view.loadingListener = object: XRecyclerView.LoadingListener {
            override fun onRefresh() {
                isRefresh = true
                // Pull-down always restarts at page 1, and getMineBuild replaces the adapter's
                // data with the answer.
                page = 1
                mvpPresenter.getMineBuild(page)
            }

            override fun onLoadMore() {
                // Once a page has come back empty, no request is made and only the footer spinner
                // is closed, so page is not advanced.
                if (!isLoadComplete) {
                    isLoadMore = true
                    page++
                    mvpPresenter.getMineBuild(page)
                } else {
                    mine_build_recycler_view.loadMoreComplete()
                }
            }
        }
    }

    /**
     * 初始化View
     */
    override fun initViews() {
        super.initViews()
        title = Res.getString(R.string.mine_build_title)
        adapter = MineBuildAdapter(baseContext)
        mine_build_recycler_view.layoutManager = LinearLayoutManager(baseContext)
        mine_build_recycler_view.adapter = adapter
        // Paging by gesture starts disabled; getMineBuild turns it on once a refresh brings items.
        mine_build_recycler_view.setLoadingMoreEnabled(false)
        // The first load counts as a refresh, so getMineBuild replaces the data and sets up the
        // empty or loaded state.
        isRefresh = true
        mvpPresenter.getMineBuild(page)
        EventBusUtils.register(this)
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): MineBuildPresenter {
        return MineBuildPresenter(this)
    }

    /**
     * 显示加载动画
     */
    override fun showLoading() {
        // The blocking dialog appears only while the list has no items; with items shown, the pull
        // spinner alone covers the wait.
        if (adapter?.itemCount == 0) {
            showProgressDialog()
        }
    }

    /**
     * 隐藏加载动画
     */
    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * 当前需要屏蔽的用户监听
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockRefreshDataEvent) {
        // The flag is cleared here, so one detail visit leads to at most one reload.
        if (isClickDetail) {
            findViewById<XRecyclerView>(R.id.mine_build_recycler_view).refresh()
            LogUtils.i("TapeListActivity", "屏蔽用户刷新列表")
            isRefresh = true
            page = 1
            isClickDetail = false
            mvpPresenter.getMineBuild(page)
        }
    }

    /**
     * 获取我的修建回调
     */
    override fun getMineBuild(buildEntities: List<MineBuildEntity>) {
        // With neither flag set, only isLoadComplete is updated.
        if (isRefresh) {  //下拉刷新
            mine_build_recycler_view.refreshComplete()
            isRefresh = false
            adapter!!.setData(buildEntities)
            if (buildEntities.size > 0) { //有数据
                mine_build_recycler_view.setLoadingMoreEnabled(true)
                // Only a refresh with items turns paging on, so an empty first page keeps pull-up
                // disabled.
                mine_build_recycler_view.removeHeaderView(noneView)
            } else {//无数据
                // Removing before adding keeps a single noneView header when several refreshes in
                // a row come back empty.
                mine_build_recycler_view.removeHeaderView(noneView)
                mine_build_recycler_view.addHeaderView(noneView)
            }
        } else if (isLoadMore) {  //加载更多
            isLoadMore = false
            mine_build_recycler_view.loadMoreComplete()
            adapter!!.addData(buildEntities)
        }
        // If page 3 returns nothing, isLoadComplete becomes true and onLoadMore stops requesting;
        // a later refresh with items sets it back to false.
        isLoadComplete = buildEntities.isEmpty()
    }

    /**
     * 获取我的修建列表失败回调
     */
    override fun getDataFail(msg: String?) {
        // The none_data message is never toasted, so an empty result stays silent, while any other
        // non-null message is shown.
        if (msg != null && msg != Res.getString(R.string.none_data)) {
            showToast(msg)
        }
        // A failure with isRefresh unset is treated as a load-more and only closes the footer
        // spinner.
        if (isRefresh) {  //下拉刷新
            isRefresh = false
            mine_build_recycler_view.refreshComplete()
        } else {  //上拉加载
            mine_build_recycler_view.loadMoreComplete()
        }
    }

}
