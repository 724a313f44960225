/*
 * Shows the users who liked one post, identified by the intent_post_id argument that newInstance
 * puts in the Bundle. initIntentData copies the arguments into fields, initViews builds the list
 * and calls getLikeList, and LikePresenter answers through getData or getDataFail. Tapping a row
 * opens PersonalPostActivity for that user.
 */
package com.collection.hobbist.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.LikeCommentAdapter
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.entity.LikeCommentEntity
import com.collection.hobbist.presenter.dynamics.LikeCommentView
import com.collection.hobbist.presenter.dynamics.LikePresenter
import com.collection.hobbist.view.PersonalPostActivity
import com.collection.hobbist.view.base.MvpFragment
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import kotlinx.android.synthetic.main.layout_comment_like_reycler_view.*

class LikeFragment : MvpFragment<LikePresenter>(), LikeCommentView {
    private var mAdapter: LikeCommentAdapter? = null
    private var postId: String? = null
    private var postType: String? = null
    override fun getLayoutResId(): Int {
        return R.layout.layout_comment_like_reycler_view
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun createPresenter(): LikePresenter {
        return LikePresenter(this)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initIntentData() {
        super.initIntentData()
        if (arguments != null) {
            postId = arguments!!.getString("intent_post_id")
            // The two-argument getString makes postType "" when the one-argument newInstance
            // created the fragment, since that form stores no type.
            postType = arguments!!.getString("intent_post_type", "")
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun initViews() {
        super.initViews()
        setTitleTxtVisible(false)
        setBackImgIsVisible(false)
        setBackTxtIsVisible(false)
        comment_recycler_view.setLayoutManager(LinearLayoutManager(requireContext()))
        mAdapter = LikeCommentAdapter(requireContext(), 2)
        comment_recycler_view.setAdapter(mAdapter)
        // Pull-to-refresh is off, so the list is loaded once per view creation through
        // getLikeList.
        comment_recycler_view.setPullRefreshEnabled(false)
        getLikeList()
    }

    override fun initListeners() {
        super.initListeners()
        // Only the tapped entity's uid is used; position and type are ignored.
        mAdapter!!.setOnItemClickListener { entity, position, type ->
            val intent = Intent(activity, PersonalPostActivity::class.java)
            intent.putExtra("intent_uid", entity.uid)
            IntentUtils.toActivity(activity, intent)
        }
    }

    fun getLikeList() {
        // Relies on initIntentData having read postId; with an empty post id no request is sent,
        // so neither getData nor getDataFail runs.
        if (!StringUtils.isEmptyString(postId)) {
            mvpPresenter!!.getLikeData(postId!!)
        }
    }

    override fun getData(datas: List<LikeCommentEntity>?) {
        // The adapter takes the list before the size check, so an empty result also clears earlier
        // rows.
        mAdapter!!.setData(datas!!)
        if (datas.size > 0) {
            comment_recycler_view!!.removeHeaderView(getNoneView())
        } else {
            showNoneDataLayout()
        }
    }

    override fun getDataFail(msg: String?) {
        // Only a toast; unlike an empty result, no empty-state layout is shown.
        ToastManager.showToast(msg)
    }

    fun newInstance(postId: String): LikeFragment {
        val bundle = Bundle()
        bundle.putString("intent_post_id", postId)
        val fragment = LikeFragment()
        fragment.setArguments(bundle)
        return fragment
    }

    // Same as the one-argument form, but it also stores the post type that initIntentData reads
    // into postType.
    fun newInstance(postType: String, postId: String): LikeFragment {
        val bundle = Bundle()
        bundle.putString("intent_post_type", postType)
        bundle.putString("intent_post_id", postId)
        val fragment = LikeFragment()
        fragment.setArguments(bundle)
        return fragment
    }
}
