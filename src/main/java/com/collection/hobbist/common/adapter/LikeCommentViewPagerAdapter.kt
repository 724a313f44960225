/*
 * Feeds a ViewPager2 with a prebuilt list of fragments hosted by the given fragment; the page
 * count is the list size and each position returns its list entry.
 */
package com.collection.hobbist.common.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class LikeCommentViewPagerAdapter(
    private var fragment: Fragment,
    private val mFragments: List<Fragment>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }
}
