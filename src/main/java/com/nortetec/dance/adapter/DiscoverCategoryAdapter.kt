/*
 * Pages one ArticleListFragment per category, keyed by channel id and titled with the channel
 * name.
 */
package com.nortetec.dance.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.nortetec.dance.data.Category
import com.nortetec.dance.ui.fragment.ArticleListFragment

class DiscoverCategoryAdapter(fm: FragmentManager, private val categories: List<Category>) : FragmentPagerAdapter(fm) {
    /**
     * Called only for positions with no kept fragment; categories [(1,C1),(2,C2)] make page 1 load
     * channel 2.
     */
    override fun getItem(position: Int) = ArticleListFragment.newInstance(categories[position].channelId)

    override fun getCount() = categories.size

    override fun getPageTitle(position: Int) = categories[position].channelName
}
