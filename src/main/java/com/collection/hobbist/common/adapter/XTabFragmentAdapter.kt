/*
 * Feeds a fixed list of fragment instances to a ViewPager2, one page per entry in list order.
 */
package com.collection.hobbist.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class XTabFragmentAdapter(private val fragmentActivity: FragmentActivity, mFragments: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {
    private val mFragments: List<Fragment>
    override fun createFragment(position: Int): Fragment {
        // Page i is the same Fragment object held at index i of the list.
        return mFragments[position]
    }

    override fun getItemCount(): Int {
        return mFragments.size
    }

    /**
     * 创建 ViewPager2 的适配器
     *
     * @param fragmentActivity 父容器
     * @param mFragments   ViewPager2 嵌套的 Fragment 对象
     */
    init{
        // The list is stored as given and never copied.
        this.mFragments = mFragments
    }
}
