/*
 * Feeds a ViewPager2 with a fixed list of fragments, handing back the prebuilt instance for each
 * page instead of creating new ones.
 */
package com.collection.hobbist.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2的Adapter
 *
 */
class HomePagerAdapter(private val fragmentActivity: FragmentActivity, private val mFragments: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }
}
