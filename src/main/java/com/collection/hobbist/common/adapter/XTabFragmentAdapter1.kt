/*
 * Serves a fixed fragment list to a ViewPager through FragmentStatePagerAdapter, so the page count
 * equals the list size.
 */
package com.collection.hobbist.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class XTabFragmentAdapter1(fm: FragmentManager, mFragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm) {
    private val mFragments: List<Fragment>
    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        // Page i is the Fragment object held at index i.
        return mFragments[position]
    }

    init{
        this.mFragments = mFragments;
    }
}
