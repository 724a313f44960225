/*
 * Feeds a ViewPager2 from a fixed list of fragments, with one page per entry, in list order.
 */
package com.collection.hobbist.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * description: 帖子详情评论/点赞页面适配器
 * @param fragmentActivity FragmentActivity Activity 页面
 * @param mFragments List<Fragment> Fragment
 */
class PostDetailCommentLikeAdapter(private val fragmentActivity: FragmentActivity, private val mFragments: List<Fragment>):FragmentStateAdapter(fragmentActivity) {


    /**
     * Returns the same stored instance each time rather than building a new one; position must be
     * below the list size.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItemCount(): Int {
        return mFragments.size
    }

}
