/*
 * Shows the logged-in user's avatar, name and phone plus an unread-message badge, and its taps
 * open MineBuildActivity, UserInfoActivity, MsgActivity and PersonalPostActivity. onRefresh draws
 * the user saved in AccountManageUtils, and UpdateUserInfoEvent redraws from the user carried by
 * the event. setMsgNum and onRefresh are public and may be called while the view does not exist,
 * so they check each synthetic view for null first.
 */
package com.collection.hobbist.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.AccountManageUtils
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.IntentUtils
import com.collection.hobbist.common.utils.event.UpdateUserInfoEvent
import com.collection.hobbist.view.MineBuildActivity
import com.collection.hobbist.view.MsgActivity
import com.collection.hobbist.view.PersonalPostActivity
import com.collection.hobbist.view.UserInfoActivity
import com.collection.hobbist.view.base.BaseFragment
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import kotlinx.android.synthetic.main.frag_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.frag_mine
    }

    override fun initListeners() {
        super.initListeners()
        mine_build_txt.setOnClickListener { IntentUtils.toActivity(activity, MineBuildActivity::class.java, true) }
        mine_layout.setOnClickListener { IntentUtils.toActivity(activity, UserInfoActivity::class.java, true) }
        mine_msg_layout.setOnClickListener { IntentUtils.toActivity(activity, MsgActivity::class.java, true) }
        mine_post_txt.setOnClickListener {
            val intent = Intent(activity, PersonalPostActivity::class.java)
            // Passes the current user's own uid under intent_uid, the same key LikeFragment uses
            // for a liker, so PersonalPostActivity opens for this user.
            intent.putExtra("intent_uid", AccountManageUtils.getStringUid())
            IntentUtils.toActivity(activity, intent)
        }
    }

    fun onRefresh() {
        // Nothing is drawn when no user is saved, and the views are left as they were.
        if (AccountManageUtils.getUserInfo() != null) {
            val userInfo = AccountManageUtils.getUserInfo()
            if (mine_avatar_img != null) {
                GlideImageUtils.displayImage(userInfo.avatar, mine_avatar_img)
            }
            if (mine_name_txt != null) {
                mine_name_txt.text = userInfo.loginName
            }
            if (mine_phone_txt != null) {
                mine_phone_txt.text = userInfo.mobile
            }
        }
    }

    fun setMsgNum(msgCount: Int) {
        if (mine_msg_num != null) {
            // A count of 3 shows "3"; zero or a negative count hides the badge instead of showing
            // 0.
            if (msgCount > 0) {
                mine_msg_num.text = msgCount.toString()
                mine_msg_num.visibility = View.VISIBLE
            } else {
                mine_msg_num.visibility = View.GONE
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun initViews() {
        super.initViews()
        setTitleTxtVisible(false)
        setTitleTxtVisible(false)
        setBackImgIsVisible(false)
        // Draws the saved user before registering, so an UpdateUserInfoEvent that arrives later
        // overwrites it with newer data.
        onRefresh()
        EventBusUtils.register(this)
    }

    fun newInstance(): MineFragment {
        val bundle = Bundle()
        val fragment = MineFragment()
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Unregistered in onDestroy rather than onDestroyView, so events may arrive while the view is
     * gone; the handler below then leaves the views alone, and initViews redraws the saved user.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateUserInfoEvent) {
        // A null entity leaves the current display unchanged.
        if (event.entity != null && view != null) {
            GlideImageUtils.displayImage(event.entity.avatar, mine_avatar_img)
            mine_name_txt.text = event.entity.loginName
            mine_phone_txt.text = event.entity.mobile
        }
    }
}
