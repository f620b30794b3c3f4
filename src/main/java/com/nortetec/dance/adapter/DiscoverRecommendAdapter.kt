package com.nortetec.dance.adapter

import android.support.v4.view.PagerAdapter
import android.view.*
import android.widget.ImageView
import com.lz.base.c.e_2
import com.lz.base.listener.a_2
import com.nortetec.dance.data.Ad

/** The banner: page i shows ad i % size, over many pages so that it swipes either way. */
class DiscoverRecommendAdapter(private val ads: List<Ad>) : PagerAdapter() {
    val halfCount = 1000
    private var listener: a_2<Ad>? = null

    fun setOnItemClickedListener(listener: a_2<Ad>) {
        this.listener = listener
    }

    override fun getCount() = if (ads.isEmpty()) 0 else halfCount * 2

    // Pages are made anew for changed ads; with no ads there is no page to select.
    override fun getItemPosition(obj: Any) = if (ads.isEmpty()) POSITION_UNCHANGED else POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(container.context).apply {
        val ad = ads[position % ads.size]
        setBackgroundColor(0xFFC8C9CC.toInt())
        e_2.b(context, ad.image, this)
        setOnClickListener { listener?.a(ad) }
        container.addView(this)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
