/*
 * Shows one post's detail screen: it reads the post id and display flags from the launching
 * intent, asks PostDetailPresenter for the post, and when getPostDetail delivers it fills the
 * author header, text, counters, image grid, review badge and a two-page comments/likes pager.
 * User actions (like, delete, report, block, share, comment) go back through the presenter, either
 * as lambda callbacks or through the PostDetailView methods. The screen keeps its own copy of the
 * like count and state and writes it back into the stored entity. EventBus links it to other
 * screens: it receives ReportDetailEvent from the report dialog and posts like-state, refresh and
 * message-count events. initViews dereferences postId, so the intent must carry it; the EventBus
 * registration made there is undone in onDestroy.
 */
package com.collection.hobbist.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.collection.hobbist.R
import com.collection.hobbist.common.adapter.ImagePagerAdapter
import com.collection.hobbist.common.adapter.PostDetailCommentLikeAdapter
import com.collection.hobbist.common.adapter.PostDetailImageAdapter
import com.collection.hobbist.common.customiDialog.CommentCustomDialog
import com.collection.hobbist.common.customiDialog.ReportDetailCustomDialog
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.JsonUtils
import com.collection.hobbist.common.utils.LogUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.ToastManager
import com.collection.hobbist.common.utils.event.BlockRefreshDataEvent
import com.collection.hobbist.common.utils.event.GetMsgCountEvent
import com.collection.hobbist.common.utils.event.PostLikeStateEvent
import com.collection.hobbist.common.utils.event.RefreshMsgDataEvent
import com.collection.hobbist.common.utils.event.ReportDetailEvent
import com.collection.hobbist.common.view.ExpandTextView
import com.collection.hobbist.entity.DynamicsEntity
import com.collection.hobbist.entity.ImgEntity
import com.collection.hobbist.presenter.postDetail.PostDetailPresenter
import com.collection.hobbist.presenter.postDetail.PostDetailView
import com.collection.hobbist.view.base.MvpActivity
import com.collection.hobbist.view.fragment.CommentFragment
import com.collection.hobbist.view.fragment.LikeFragment
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

import java.lang.reflect.Field

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostDetailActivity : MvpActivity<PostDetailPresenter>(), PostDetailView, View.OnClickListener,
    OnTabSelectListener {
    /**
     * Log tag used for the report and event messages below.
     */
    private var TAG: String = "PostDetailActivity"
    /**
     * Post id from the intent; the detail request and the like request both use it with !!, so a
     * launch without it fails.
     */
    private var postId: String? = null
    /**
     * When true, the comment dialog opens as soon as the views are initialised.
     */
    private var isShowComment = false
    /**
     * Picks the starting pager page; the value from the intent replaces this default, and -1 there
     * means the extra was missing.
     */
    private var showFragment = 2
    /**
     * Set only once the presenter returns a post with an id; until then, actions that need it
     * return early or are ignored.
     */
    private var entity: DynamicsEntity? = null
    private var pagerAdapter: PostDetailCommentLikeAdapter? = null
    private var commentFragment: CommentFragment? = null
    private var likeFragment: LikeFragment? = null
    /**
     * Tab titles from R.array.post_detail_tab; index 0 is the comments page and index 1 the likes
     * page, matching the fragment order.
     */
    private var listTitle: Array<String>? = null
    private var isClickComment = false
    /**
     * Title of the tab currently shown, kept in step by the page-change callback in initData.
     */
    private var tape: String? = null
    /**
     * Marks that this screen opened the report dialog, so only its own ReportDetailEvents are
     * acted on.
     */
    private var isClickMenu = false
    /**
     * Local like count and state (1 = liked), seeded from the entity and changed by likeState()
     * after each successful like request.
     */
    private var likeNum = 0
    private var likeState = 0
    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            postId = intent.getStringExtra("intent_post_id")
            isShowComment = intent.getBooleanExtra("intent_show_comment_layout", false)
            // The default here is -1, not the field's 2, so onBackPressed can tell whether the
            // launcher passed this extra.
            showFragment = intent.getIntExtra("intent_show_msg_fragment", -1)
        }
    }


    /**
     * Binds a loaded post to every view and builds the comments and likes fragments; it is reached
     * only through getPostDetail, after the entity has been stored.
     */
    @SuppressLint("SetTextI18n")
    private fun initData(entity: DynamicsEntity) {
        //数据填充
        findViewById<TextView>(R.id.post_detail_name).text = entity.t_nickname
        findViewById<TextView>(R.id.post_detail_time).text = entity.create_dt
        GlideImageUtils.loadSmallImg(
            entity.t_avatar,
            findViewById<ImageView>(R.id.post_detail_avatar)
        )
        //内容
        if (!StringUtils.isEmptyString(entity.content) && StringUtils.isEmptyString(entity.item_name)) {
            findViewById<TextView>(R.id.post_detail_desc_normal).visibility = View.GONE
            findViewById<ExpandTextView>(R.id.post_detail_desc).visibility = View.VISIBLE
            findViewById<ExpandTextView>(R.id.post_detail_desc).setText(entity.content)
        } else if (!StringUtils.isEmptyString(entity.item_name) && StringUtils.isEmptyString(entity.content)) {
            findViewById<TextView>(R.id.post_detail_desc_normal).visibility = View.VISIBLE
            findViewById<ExpandTextView>(R.id.post_detail_desc).visibility = View.GONE
            // The item name is shown as a "# " tag in purple on a light background.
            findViewById<TextView>(R.id.post_detail_desc_normal).text = "# " + entity.item_name
            findViewById<TextView>(R.id.post_detail_desc_normal).setTextColor(
                Res.getColor(
                    R.color.color_7559FE
                )
            )
            findViewById<TextView>(R.id.post_detail_desc_normal)
                .setBackgroundColor(Res.getColor(R.color.color_ede8fd))
            // Same padding as the both-present branch (6,3,6,3), so the tag looks the same
            // whether content is present or not.
            findViewById<TextView>(R.id.post_detail_desc_normal).setPadding(6, 3, 6, 3)
        } else if (!StringUtils.isEmptyString(entity.content) && !StringUtils.isEmptyString(entity.item_name)) {
            findViewById<TextView>(R.id.post_detail_desc_normal).visibility = View.VISIBLE
            findViewById<ExpandTextView>(R.id.post_detail_desc).visibility = View.VISIBLE
            findViewById<ExpandTextView>(R.id.post_detail_desc).setText(entity.content)
            findViewById<TextView>(R.id.post_detail_desc_normal).text = "# " + entity.item_name
            findViewById<TextView>(R.id.post_detail_desc_normal).setTextColor(
                Res.getColor(
                    R.color.color_7559FE
                )
            )
            findViewById<TextView>(R.id.post_detail_desc_normal)
                .setBackgroundColor(Res.getColor(R.color.color_ede8fd))
            findViewById<TextView>(R.id.post_detail_desc_normal).setPadding(6, 3, 6, 3)
            findViewById<ExpandTextView>(R.id.post_detail_desc).setText(entity.content)
        } else {
            findViewById<TextView>(R.id.post_detail_desc_normal).visibility = View.GONE
            findViewById<ExpandTextView>(R.id.post_detail_desc).visibility = View.GONE
        }
        //评论
        if (entity.comment_num > 0) {
            findViewById<TextView>(R.id.post_detail_comment_txt).visibility = View.VISIBLE
            findViewById<TextView>(R.id.post_detail_comment_txt).text =
                entity.comment_num.toString()
        } else {
            findViewById<TextView>(R.id.post_detail_comment_txt).visibility = View.GONE
        }
        //点赞
        if (entity.like_num > 0) {
            findViewById<TextView>(R.id.post_detail_like_txt).visibility = View.VISIBLE
            findViewById<TextView>(R.id.post_detail_like_txt).text = entity.like_num.toString()
        } else {
            findViewById<TextView>(R.id.post_detail_like_txt).visibility = View.GONE
        }
        // Seeds the local mirror that likeState() later increments or decrements.
        likeNum = entity.like_num
        likeState = entity.liked
        if (likeState == 1) {
            findViewById<ImageView>(R.id.post_detail_like_img).setImageDrawable(
                Res.getDrawable(R.mipmap.ic_feed_zan_selected)
            )
        } else {
            findViewById<ImageView>(R.id.post_detail_like_img).setImageDrawable(
                Res.getDrawable(R.mipmap.ic_feed_zan_normal)
            )
        }
        //列表图片
        val img = entity.thumb_img
        // The image grid is shown only when thumb_img has entries, and the adapter displays those
        // thumbnails.
        if (img != null && img.size > 0) {
            findViewById<RecyclerView>(R.id.post_detail_recycler).visibility = View.VISIBLE
            val pdAdapter = PostDetailImageAdapter(this@PostDetailActivity)
            pdAdapter.setData(img)
            // The column count comes from the detail_img size: 1 image gives one column, 4 give a
            // 2x2 grid, and any other count gives three columns, so 5 images lay out as rows of 3
            // and 2.
            when (entity.detail_img.size) {
                1 -> {
                    findViewById<RecyclerView>(R.id.post_detail_recycler).layoutManager =
                        GridLayoutManager(this@PostDetailActivity, 1)
                }
                4 -> {
                    findViewById<RecyclerView>(R.id.post_detail_recycler).layoutManager =
                        GridLayoutManager(this@PostDetailActivity, 2)
                }
                else -> {
                    findViewById<RecyclerView>(R.id.post_detail_recycler).layoutManager =
                        GridLayoutManager(this@PostDetailActivity, 3)
                }
            }

            findViewById<RecyclerView>(R.id.post_detail_recycler).adapter = pdAdapter
            pdAdapter.setOnImageItemClickListener(object :
                PostDetailImageAdapter.OnImageItemClickListener {
                override fun onImageClick(view: View, imgPosition: Int) {
                    // The measured size of the tapped cell and the full detail_img list, with the
                    // tapped position, go to the image pager.
                    val imageSize = ImagePagerAdapter.ImageSize(
                        view.measuredWidth, view.measuredHeight
                    )
                    ImagePagerActivity.startImagePagerActivity(
                        this@PostDetailActivity, entity.detail_img as ArrayList<ImgEntity>, imgPosition, imageSize
                    )
                }
            })
        } else {
            findViewById<RecyclerView>(R.id.post_detail_recycler).visibility = View.GONE
        }
        //分享
        if (entity.share_num > 0) {
            findViewById<TextView>(R.id.post_detail_share_txt).visibility = View.VISIBLE
            findViewById<TextView>(R.id.post_detail_share_txt).text = entity.share_num.toString()
        } else {
            findViewById<TextView>(R.id.post_detail_share_txt).visibility = View.GONE
        }
        // The badge starts visible. Verified "0" shows the amber reviewed badge, "1" hides it and
        // "2" shows the red rejected badge; any other value leaves it visible with its previous
        // text.
        findViewById<TextView>(R.id.post_detail_type).visibility = View.VISIBLE
        if (entity.verified == "0") {
            findViewById<TextView>(R.id.post_detail_type).visibility = View.VISIBLE
            setType(
                findViewById(R.id.post_detail_type),
                R.color.color_FAAB0C,
                R.color.color_FDF4E0,
                Res.getString(R.string.reviewed_title)
            )
        } else if (entity.verified == "1") {
            findViewById<TextView>(R.id.post_detail_type).visibility = View.GONE
        } else if (entity.verified == "2") {
            findViewById<TextView>(R.id.post_detail_type).visibility = View.VISIBLE
            setType(
                findViewById(R.id.post_detail_type),
                R.color.color_EE0A24,
                R.color.color_FDDFE3,
                Res.getString(R.string.rejected_title)
            )
        }

        // Both fragments are built from the post id; their order (comments first, likes second)
        // must match listTitle and the showFragment mapping below.
        commentFragment = CommentFragment().newInstance(entity.id)
        likeFragment = LikeFragment().newInstance(entity.id)
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(commentFragment!!)
        fragments.add(likeFragment!!)
        pagerAdapter = PostDetailCommentLikeAdapter(this, fragments)
        findViewById<ViewPager2>(R.id.post_detail_viewpager).adapter = pagerAdapter
        listTitle = Res.getStringArray(R.array.post_detail_tab)
        // The tab strip is bound to the same pager and fragment list, so titles and pages stay
        // aligned.
        findViewById<SlidingTabLayout>(R.id.post_detail_tab).setViewPager(
            this@PostDetailActivity, findViewById(R.id.post_detail_viewpager), listTitle!!, fragments
        )
        // -1 or 2 opens the comments page and 1 opens the likes page; any other value leaves the
        // pager as it is and tape unchanged.
        when (showFragment) {
            -1, 2 -> {
                findViewById<ViewPager2>(R.id.post_detail_viewpager).setCurrentItem(0, false)
                tape = listTitle!![0]
                findViewById<SlidingTabLayout>(R.id.post_detail_tab).currentTab = 0
            }
            1 -> {
                findViewById<ViewPager2>(R.id.post_detail_viewpager).setCurrentItem(1, false)
                tape = listTitle!![1]
                findViewById<SlidingTabLayout>(R.id.post_detail_tab).currentTab = 1
            }
        }
        //添加滑动监听条
        findViewById<ViewPager2>(R.id.post_detail_viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps tape equal to the visible page's title, whether the user swiped or tapped
                // a tab.
                override fun onPageSelected(position: Int) {
                    tape = listTitle!![position]
                }
            })


    }

    /**
     * Wires every click handler; handlers that need the post either check entity or rely on postId
     * from the intent.
     */
    override fun initListeners() {
        super.initListeners()
        findViewById<SlidingTabLayout>(R.id.post_detail_tab).setOnTabSelectListener(this)
        //头像
        findViewById<ImageView>(R.id.post_detail_avatar).setOnClickListener {
            // Does nothing if tapped before the detail has loaded, because entity is set only in
            // getPostDetail.
            val entity = entity ?: return@setOnClickListener
            val intent = Intent(this@PostDetailActivity, PersonalPostActivity::class.java)
            intent.putExtra("intent_uid", entity.uid)
            IntentUtils.toActivity(this@PostDetailActivity, intent)
        }
        //点赞
        findViewById<LinearLayout>(R.id.post_detail_like_layout).setOnClickListener {
            // Sends the current state, and on success flips it before likeState() redraws, so the
            // count moves in the right direction; the likes list is then reloaded. The toast with
            // data shows on success and on failure.
            mvpPresenter.like(postId!!, likeState) { isSuc, data ->
                if (isSuc) {
                    likeState = if (likeState == 1) 0 else 1
                    likeState()
                    likeFragment?.getLikeList()
                }
                ToastManager.showToast(data)
            }
        }
        //评论
        findViewById<LinearLayout>(R.id.post_detail_comment_layout).setOnClickListener(this)
        //三个点
        findViewById<ImageView>(R.id.post_detail_more).setOnClickListener(this)
        //各个评论
        findViewById<TextView>(R.id.post_detail_post_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.post_detail_comment_edit).setOnClickListener(this)
        //返回
        findViewById<ImageView>(R.id.header_back_img).setOnClickListener {
            onBackPressed()
        }
        //分享
        findViewById<LinearLayout>(R.id.post_detail_share_layout).setOnClickListener {
            val intent = Intent(this@PostDetailActivity, ShareActivity::class.java)
            // The loaded entity is passed to the share screen as JSON.
            intent.putExtra("intent_share_data", JsonUtils.toJson(entity))
            IntentUtils.toActivity(this@PostDetailActivity, intent)
        }
    }

    override fun initViews() {
        super.initViews()
        setTitle(Res.getString(R.string.post_title))
        EventBusUtils.register(this)
        // The result arrives later through getPostDetail or getDataFail.
        mvpPresenter.getDetail(postId!!)
        // The flag is cleared after opening, so the comment dialog is shown at most once per
        // launch.
        if (isShowComment) {
            showCommentLayout()
            isShowComment = false
        }

    }

    /**
     * Both tab callbacks are empty; page tracking happens in the page-change callback instead.
     */
    override fun onTabSelect(position: Int) {
    }

    override fun onTabReselect(position: Int) {
    }

    /**
     * 设置
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setType(textView: TextView, color: Int, bg: Int, content: String) {
        // color is a color resource resolved through Res, while bg is set directly as a background
        // resource.
        textView.text = content
        textView.setTextColor(Res.getColor(color))
        textView.setBackgroundResource(bg)
    }

    override fun onClick(v: View?) {
        // Routes the shared listener: the comment layout and the post-comment text open the
        // comment dialog, and the edit field only warns when it is empty.
        when (v!!.id) {
            R.id.post_detail_comment_layout, R.id.post_detail_post_comment ->
                showCommentLayout()
            R.id.post_detail_comment_edit -> {
                if (StringUtils.isEmptyString(
                        findViewById<TextView>(R.id.post_detail_comment_edit).text.toString()
                    )
                ) {
                    ToastManager.showToast(Res.getString(R.string.none_data))
                }
            }
            R.id.post_detail_more -> {
                val entity = entity ?: return
                // The post's owner gets a delete confirmation; anyone else gets the report dialog.
                // A successful delete posts the refresh and message-count events and then
                // finishes, and a toast with data shows either way.
                if (entity.uid == AccountManageUtils.getStringUid()) {
                    showMsgDialog(
                        Res.getString(R.string.delete_post_hint),
                        true, object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                mvpPresenter.deletePost(entity.id) { isSuc, data ->
                                    dismissMsgDialog()
                                    if (isSuc) {
                                        EventBusUtils.post(BlockRefreshDataEvent())
                                        EventBusUtils.post(GetMsgCountEvent())
                                        finish()
                                    }
                                    showToast(data)
                                }
                            }
                        })
                } else {
                    //举报
                    isClickMenu = true
                    ReportDetailCustomDialog().show(supportFragmentManager, "")
                }
            }
        }
    }


    /**
     * Uses reflection to reach ViewPager2's internal RecyclerView and multiply its touch slop by
     * 4, for example 8 px becomes 32, so a drag must travel further before the pager takes it as a
     * swipe. Each call multiplies again, so two calls give 16 times the original. Any reflection
     * failure is swallowed and leaves the slop unchanged.
     */
    fun setIsScroll() {
        try {
            val recyclerViewField: Field =
                ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(findViewById<ViewPager2>(R.id.post_detail_viewpager)) as RecyclerView
            val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView)
            touchSlopField.set(recyclerView, (touchSlop as Int) * 4)
        } catch (ignored: Exception) {
        }
    }


    /**
     * 显示评论布局
     */
    private fun showCommentLayout() {
        // Marks that the comment dialog was opened from this screen before showing it under a
        // fixed tag.
        isClickComment = true
        CommentCustomDialog().show(supportFragmentManager, "CommentCustomDialog")
    }

    /**
     * 更新点赞状态
     */
    @SuppressLint("SetTextI18n")
    private fun likeState() {
        // Expects likeState to have been flipped already. For example, likeNum 3 becomes 4 on a
        // like, and an unlike at 0 stays at 0 because the count never goes negative.
        if (likeState == 1) {
            findViewById<ImageView>(R.id.post_detail_like_img).setImageDrawable(
                Res.getDrawable(R.mipmap.ic_feed_zan_selected)
            )
            likeNum += 1
        } else {
            findViewById<ImageView>(R.id.post_detail_like_img).setImageDrawable(
                Res.getDrawable(R.mipmap.ic_feed_zan_normal)
            )
            if (likeNum > 0) {
                likeNum -= 1
            }
        }
        findViewById<TextView>(R.id.post_detail_like_txt).text = likeNum.toString()
        findViewById<TextView>(R.id.post_detail_like_txt).visibility = if (likeNum > 0) View.VISIBLE else View.GONE
        // Writes the new values back into the shared entity before posting, so subscribers of
        // PostLikeStateEvent receive the updated count and state. Before the detail has loaded
        // there is no entity and nothing to post.
        val entity = entity ?: return
        entity.like_num = likeNum
        entity.liked = likeState
        EventBusUtils.post(PostLikeStateEvent(entity))
    }

    override fun getPostDetail(entity: DynamicsEntity?) {
        // A post is stored and shown only when it has an id; a null response leaves the screen as
        // it was.
        if (entity?.id != null) {
            this@PostDetailActivity.entity = entity
            initData(entity)
        }
    }

    override fun getDataFail(msg: String?) {
        // Failures from the presenter appear only as a toast; the screen stays as it is.
        showToast(msg)
    }

    override fun createPresenter(): PostDetailPresenter {
        // The presenter gets this activity as its view, so its results come back to the
        // PostDetailView overrides here.
        return PostDetailPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_post_detail
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Not -1 means the intent carried the message-fragment extra, so message data is asked to
        // refresh after the normal back handling.
        if (showFragment != -1) {
            EventBusUtils.post(RefreshMsgDataEvent())
        }
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initViews, so no events reach this screen after it is
        // destroyed.
        EventBusUtils.unregister(this)
    }

    /**
     * Handles the report dialog's choice: type 3 asks to block the author, and types 2 and 1
     * report the post with that type. Events arriving before the post loads, or without
     * isClickMenu set, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadEvent(event: ReportDetailEvent) {
        LogUtils.i(TAG, event.type.toString())
        if (entity != null && isClickMenu) {
            if (event.type == 3) {//屏蔽当前用户
                showMsgDialog(
                    Res.getString(R.string.block_tips_hint),
                    true, View.OnClickListener {
                        dismissMsgDialog()
                        // Checks the author again at confirm time, so users cannot block
                        // themselves.
                        if (entity!!.uid != AccountManageUtils.getStringUid()) {
                            mvpPresenter.blockUser(entity!!.uid, 0)
                        } else {
                            ToastManager.showToast(Res.getString(R.string.no_block_self))
                        }
                    })
            } else if (event.type == 2) {
                mvpPresenter.reportPost(entity!!.id, 2)
            } else if (event.type == 1) {
                mvpPresenter.reportPost(entity!!.id, 1)
            }
            // Resets the flag after any handled type, so a later event from another screen's
            // dialog is not acted on here.
            isClickMenu = false
        }
    }

    override fun reportSuccess() {
        LogUtils.i(TAG, "reportSuccess")
        // Tells the user the report went through; the dialog button only closes it.
        showMsgDialog(
            Res.getString(R.string.report_success_hint),
            false, View.OnClickListener {
                dismissMsgDialog()
            })
    }

    override fun blockSuccess() {
        ToastManager.showToast(Res.getString(R.string.blocked_hint))
        // Mirrors a successful delete: other screens refresh their lists and message counts, and
        // this screen closes.
        EventBusUtils.post(BlockRefreshDataEvent())
        EventBusUtils.post(GetMsgCountEvent())
        finish()
    }
}
