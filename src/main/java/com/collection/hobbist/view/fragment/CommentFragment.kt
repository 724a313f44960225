/*
 * Lists the comments on one post and posts new ones. postId arrives through the arguments set by
 * newInstance. initViews sets up a list without pull-to-refresh, requests the comments and
 * registers on the event bus, and onDestroy unregisters. A PostCommentEvent with text sends the
 * comment through the presenter and reloads the list on success. Tapping a row opens
 * PersonalPostActivity for that commenter's uid.
 */
package com.collection.hobbist.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.LikeCommentAdapter
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.PostCommentEvent
import com.collection.hobbist.entity.LikeCommentEntity
import com.collection.hobbist.presenter.dynamics.CommentPresenter
import com.collection.hobbist.presenter.dynamics.LikeCommentView
import com.collection.hobbist.presenter.dynamics.PostCommentCallback
import com.collection.hobbist.view.PersonalPostActivity
import com.collection.hobbist.view.base.MvpFragment
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类描述：评论
 */
class CommentFragment : MvpFragment<CommentPresenter>(), LikeCommentView {
    private var postId: String? = null
    private var postType: String? = null
    private var mAdapter: LikeCommentAdapter? = null
    public override fun createPresenter(): CommentPresenter {
        return CommentPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_comment_like_reycler_view
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initIntentData() {
        super.initIntentData()
        if (arguments != null) {
            postId = arguments!!.getString("intent_post_id")
            // Defaults to an empty string when the key is absent, as it is with the one-argument
            // newInstance.
            postType = arguments!!.getString("intent_post_type", "")
        }
    }

    override fun initViews() {
        super.initViews()
        setTitleTxtVisible(false)
        setBackImgIsVisible(false)
        setBackTxtIsVisible(false)
        requireView().findViewById<XRecyclerView>(R.id.comment_recycler_view).setLayoutManager(
            LinearLayoutManager(requireContext())
        )
        mAdapter = LikeCommentAdapter(requireContext(), 3)
        requireView().findViewById<XRecyclerView>(R.id.comment_recycler_view).adapter =
            mAdapter
        requireView().findViewById<XRecyclerView>(R.id.comment_recycler_view)
            .setPullRefreshEnabled(false)
        getCommentList()
        // Pairs with the unregister in onDestroy; until then, PostCommentEvent posts reach
        // onEventMainThread.
        EventBusUtils.register(this)
    }

    override fun initListeners() {
        super.initListeners()
        mAdapter!!.setOnItemClickListener(object : LikeCommentAdapter.OnItemClickListener {
            override fun onItemClick(
                entity: LikeCommentEntity,
                position: Int,
                type: Int
            ) {
                val intent =
                    Intent(getActivity(), PersonalPostActivity::class.java)
                // Only the commenter's uid is passed on; position and type are not used.
                intent.putExtra("intent_uid", entity.uid)
                IntentUtils.toActivity(getActivity(), intent)
            }
        })
    }

    /**
     * Creates a new fragment with only the post id, so postType later reads as an empty string.
     */
    fun newInstance(postId: String): CommentFragment {
        val bundle = Bundle()
        bundle.putString("intent_post_id", postId)
        val fragment = CommentFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Same as the one-argument form, but also stores the post type.
     */
    fun newInstance(postType: String, postId: String): CommentFragment {
        val bundle = Bundle()
        bundle.putString("intent_post_type", postType)
        bundle.putString("intent_post_id", postId)
        val fragment = CommentFragment()
        fragment.arguments = bundle
        return fragment
    }

    fun getCommentList() {
        // When StringUtils reports the id as empty, no request is made.
        if (!StringUtils.isEmptyString(postId)) {
            mvpPresenter!!.getCommentData(postId!!)
        }
    }

    /**
     * The adapter gets the full list first. A non-empty result then removes the no-data header,
     * and an empty one shows the no-data layout.
     */
    override fun getData(datas: List<LikeCommentEntity>?) {
        mAdapter!!.setData(datas!!)
        if (datas.size > 0) {
            requireView().findViewById<XRecyclerView>(R.id.comment_recycler_view)
                .removeHeaderView(noneView)
        } else {
            showNoneDataLayout()
        }
    }

    /**
     * Only shows a toast; the list and the empty-state view are left unchanged.
     */
    override fun getDataFail(msg: String?) {
        ToastManager.showToast(msg)
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        // Dismisses directly, the same as the parent hideLoading.
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * Runs on the main thread; comments whose content is empty are not posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PostCommentEvent) {
        if (!StringUtils.isEmptyString(event.content)) {
            mvpPresenter!!.postCommentData(
                postId!!,
                event.content,
                object : PostCommentCallback {
                    override fun commentState(isSuccess: Boolean, msg: String?) {
                        // A successful post reloads the whole comment list from the presenter; any
                        // message is toasted whether or not the post succeeded.
                        if (isSuccess) {
                            mvpPresenter!!.getCommentData(postId!!)
                        }
                        if (!StringUtils.isEmptyString(msg)) {
                            ToastManager.showToast(msg)
                        }
                    }
                })
        }
    }

    /**
     * Public entry point for reloading the comments.
     */
    fun refresh() {
        getCommentList()
    }
}
