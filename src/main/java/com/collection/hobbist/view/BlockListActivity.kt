/*
 * Shows the current user's blocked users in a pull-to-refresh list and lets them unblock one after
 * confirming in a dialog. initViews creates the adapter and starts the first fetch. initListeners
 * then attaches the refresh and item-click listeners and dereferences the adapter with !!, so
 * initViews must run before it. Every fetch goes through getData, which either fills the adapter
 * or shows noneView as a header when the list is empty or the request fails. A successful unblock
 * restarts the list refresh.
 */
package com.collection.hobbist.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.collection.hobbist.CollecWorldApplication
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.BlockListAdapter
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.HttpUtil
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.entity.BlockUserEntity
import com.collection.hobbist.net.CommonEntity
import com.collection.hobbist.net.CommonObserver
import com.collection.hobbist.view.base.BaseActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_block_list.*

class BlockListActivity : BaseActivity() {
    // Null until initViews creates it; every !! use below assumes that has already happened.
    private var adapter: BlockListAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_block_list
    }

    override fun initListeners() {
        super.initListeners()
        // Pulling down reloads the whole list. Load more is switched off in initViews, so
        // onLoadMore is left empty.
        block_list_recycler_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                getData()
            }

            override fun onLoadMore() {
            }
        })
        adapter!!.setOnItemClickListener(object : BlockListAdapter.OnItemClickListener {
            override fun onClick(entity: BlockUserEntity) {
                showMsgDialog(Res.getString(R.string.unblock_hint), true, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // If block_uid is empty, nothing is sent and the dialog stays open.
                        // Otherwise the request is sent and the dialog closes at once, without
                        // waiting for the result.
                        if (entity != null && !StringUtils.isEmptyString(entity.block_uid)) {
                            unBlock(entity.block_uid)
                            dismissMsgDialog()
                        }
                    }
                })
            }
        })
    }

    override fun initViews() {
        super.initViews()
        setTitle(Res.getString(R.string.block_list_hint))
        adapter = BlockListAdapter(this)
        block_list_recycler_view.layoutManager = LinearLayoutManager(applicationContext)
        block_list_recycler_view.adapter = adapter
        // Puts the list into its refreshing state, which refreshComplete in getData's callbacks
        // ends on both success and error.
        block_list_recycler_view.refresh()
        block_list_recycler_view.isLoadingMoreEnabled = false
        getData()
    }

    private fun getData() {
        showProgressDialog()
        HttpUtil.addSubscription(
                CollecWorldApplication.app.tapeDetailApi.blockList(AccountManageUtils.getStringUid())
                , object : CommonObserver<CommonEntity<MutableList<BlockUserEntity>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                dismissProgressDialog()
                // Removing before adding keeps repeated failures from stacking several copies of
                // noneView as headers.
                block_list_recycler_view.removeHeaderView(noneView)
                block_list_recycler_view.addHeaderView(noneView)
                block_list_recycler_view.refreshComplete()
                showToast(Res.getString(R.string.fail_request))
                e.printStackTrace()
            }

            override fun onNext(t: CommonEntity<MutableList<BlockUserEntity>>) {
                super.onNext(t)
                dismissProgressDialog()
                block_list_recycler_view.refreshComplete()
                // A code of 0 means success. Any other code clears the list, shows the empty
                // header and shows the server's msg.
                if (t.code == 0) {
                    adapter!!.setData(t.data)
                    // A null list and a list of size 0 are handled the same way: both show the
                    // empty header.
                    if (t.data != null && t.data.size > 0) {
                        block_list_recycler_view.removeHeaderView(noneView)
                    } else {
                        block_list_recycler_view.removeHeaderView(noneView)
                        block_list_recycler_view.addHeaderView(noneView)
                    }
                } else {
                    adapter!!.setData(ArrayList())
                    block_list_recycler_view.removeHeaderView(noneView)
                    block_list_recycler_view.addHeaderView(noneView)
                    showToast(t.msg)
                }
            }
        })
    }

    // Sends blockUser for the current uid and blockUid, with 1 as the last argument. Unlike
    // getData, it shows no progress dialog.
    fun unBlock(blockUid: String) {
        HttpUtil.addSubscription(
                CollecWorldApplication.app.tapeDetailApi.blockUser(AccountManageUtils.getStringUid(), blockUid, 1),
                object : CommonObserver<CommonEntity<Any>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showToast(Res.getString(R.string.fail_request))
                        e.printStackTrace()
                    }

                    override fun onNext(t: CommonEntity<Any>) {
                        super.onNext(t)
                        if (t.code == 0) {
                            // Refreshes the list so that it reflects the unblock. On failure the
                            // list is left as it is.
                            block_list_recycler_view.refresh()
                        } else {
                            showToast(t.msg)
                        }
                    }
                })
    }
}
