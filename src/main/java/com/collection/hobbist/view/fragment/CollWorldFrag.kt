/*
 * Shows one page of collection-world entries in a pull-to-refresh list. newInstance writes the
 * arguments and initIntentData reads them back. initViews then wires the adapter and asks the
 * presenter for data by type, classes and tap, and results come back through getWorldData or
 * getDataFail. Pull-to-refresh sets isRefresh so that either callback knows to end the refresh
 * animation. Tapping an item opens TapeListActivity for that item's id.
 */
package com.collection.hobbist.view.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.CollWorldAdapter
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.entity.ListTapEntity
import com.collection.hobbist.presenter.collWorldPresenter.CollWorldPresenter
import com.collection.hobbist.presenter.collWorldPresenter.CollWorldView
import com.collection.hobbist.view.TapeListActivity
import com.collection.hobbist.view.base.MvpFragment
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 类描述：收集器世界
 */
class CollWorldFrag : MvpFragment<CollWorldPresenter>(), CollWorldView {
    private var adapter: CollWorldAdapter? = null
    /**
     * Column count and image ratio are passed unchanged to the adapter on every setData call.
     */
    private var colNum = 0
    private var imgRatio = 0.0
    private var type: String? = null
    private var classes: String? = null
    private var tap: String? = null
    private var currentId: String? = null
    private var clickAdapterAdd = false
    /**
     * True only from a pull-to-refresh until the next result or failure callback, which clears it
     * and stops the refresh indicator.
     */
    private var isRefresh = false
    public override fun createPresenter(): CollWorldPresenter {
        return CollWorldPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.frag_colll_world
    }

    /**
     * Keys must match those written in newInstance; getInt and getDouble return 0 when a key is
     * missing.
     */
    override fun initIntentData() {
        super.initIntentData()
        if (requireArguments() != null) {
            classes = requireArguments().getString("intent_coll_world_classes")
            tap = requireArguments().getString("intent_coll_world_tap")
            type = requireArguments().getString("intent_coll_world_type")
            colNum = requireArguments().getInt("intent_col_num")
            imgRatio = requireArguments().getDouble("intent_img_ratio")
        }
    }

    override fun initViews() {
        super.initViews()
        setTitleTxtVisible(false)
        adapter = CollWorldAdapter(requireActivity())
        mvpPresenter!!.getCollWorldData(type, classes!!, tap)
        requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
            .setLoadingMoreEnabled(false)
        val mLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(getContext()) {
                // Items get full width and wrapped height when they carry no layout params of
                // their own.
                public override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
            .setLayoutManager(mLayoutManager)
        requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
            .adapter = adapter
        mvpPresenter!!.getCollWorldData(type, classes, tap)
    }

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
            .setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // Set before the request so the reply knows to end the refresh animation.
                    isRefresh = true
                    mvpPresenter!!.getCollWorldData(type, classes, tap)
                }

                override fun onLoadMore() {}
            })
        adapter!!.setOnItemAddClickListener(object : CollWorldAdapter.OnItemClickListener {
            override fun onItemClick(id: String) {
                // Blank ids are ignored, so no screen opens for an item without an id.
                if (!StringUtils.isEmptyString(id)) {
                    currentId = id
                    val intent =
                        Intent(getContext(), TapeListActivity::class.java)
                    intent.putExtra("intent_info_item_id", id)
                    intent.putExtra("intent_coll_world_type", type)
                    intent.putExtra("intent_detail_is_mine_build", false)
                    IntentUtils.toActivity(getActivity(), intent, true)
                }
            }
        })
    }

    /**
     * Null entries are dropped before reaching the adapter. A null or empty list clears the
     * adapter and shows the no-data layout instead.
     */
    override fun getWorldData(tapEntityList: List<ListTapEntity?>?) {
        LogUtils.i("CollWorldFrag", "tapEntityList = $tapEntityList")
        if (isRefresh) {
            isRefresh = false
            requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
                .refreshComplete()
        }
        if (null != tapEntityList && tapEntityList.size > 0) {
            requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
                .removeHeaderView(noneView)
            adapter!!.setData(tapEntityList.filterNotNull(), colNum, imgRatio)
        } else {
            adapter!!.setData(ArrayList(), colNum, imgRatio)
            showNoneDataLayout()
        }
    }

    /**
     * Ends any refresh in progress, toasts the message and shows the no-data layout; the adapter's
     * current items are kept.
     */
    override fun getDataFail(msg: String?) {
        if (isRefresh) {
            isRefresh = false
            requireView().findViewById<XRecyclerView>(R.id.coll_world_recycler_view)
                .refreshComplete()
        }
        ToastManager.showToast(msg)
        showNoneDataLayout()
    }

    override fun showLoading() {
        if (null != adapter) {
            // The dialog appears only while the list is empty, so a refresh over existing items
            // shows just the pull indicator.
            if (adapter!!.itemCount == 0) {
                super.showLoading()
            }
        }
    }

    /**
     * Dismisses directly rather than through the parent's hideLoading, with the same effect.
     */
    override fun hideLoading() {
        dismissProgressDialog()
    }

    /**
     * Builds a new fragment that carries these values as arguments; the instance this is called on
     * is not changed.
     */
    fun newInstance(
        type: String,
        classes: String,
        tap: String,
        colNum: Int,
        imgRatio: Double
    ): CollWorldFrag {
        val bundle = Bundle()
        bundle.putString("intent_coll_world_type", type)
        bundle.putString("intent_coll_world_classes", classes)
        bundle.putString("intent_coll_world_tap", tap)
        bundle.putInt("intent_col_num", colNum)
        bundle.putDouble("intent_img_ratio", imgRatio)
        val frag = CollWorldFrag()
        frag.arguments = bundle
        return frag
    }
}
