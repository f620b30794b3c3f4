/*
 * Builds a discover screen with four sections: an ad banner with dot indicators, a horizontal row
 * of recommended products, a video section, and category tabs over a pager. onActivityCreated
 * wires the views in init() first and then starts four requests; pull-to-refresh starts the same
 * four again. Each request's callback either refills a list that an adapter reads and then
 * notifies that adapter, or rebuilds the section's views directly. Each request's Subscription is
 * kept in a field, so a repeated load unsubscribes its previous request and onDestroyView
 * unsubscribes all four.
 */
package com.nortetec.dance.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lz.base.c.c_2
import com.lz.base.c.e_2
import com.lz.base.eventbus.SystemEvent
import com.lz.base.listener.a_2
import com.lz.base.ui.BaseFragment
import com.nortetec.dance.R
import com.nortetec.dance.adapter.DiscoverCategoryAdapter
import com.nortetec.dance.adapter.DiscoverRecommendAdapter
import com.nortetec.dance.data.Ad
import com.nortetec.dance.data.Article
import com.nortetec.dance.data.Category
import com.nortetec.dance.g.b_2
import com.nortetec.dance.network.ApiManager
import com.nortetec.dance.network.ListDataCallback
import com.nortetec.dance.ui.activity.GoodProductActivity
import com.nortetec.dance.ui.activity.GoodVideoActivity

import kotlinx.android.synthetic.main.d_fragment_discover.*

import rx.Subscription

class DiscoverFragment : BaseFragment() {
    private val margin4 = c_2.a(4f)
    private val pointWidth = c_2.a(20f)
    private val pointHeight = c_2.a(6f)
    private var subscription: Subscription? = null
    /**
     * Banner data: it is passed to adAdapter, and loadAd refills it and then calls
     * notifyDataSetChanged; updatePoint and initPoint also take the dot count from its size.
     */
    private val ads = ArrayList<Ad>()
    private val adAdapter = DiscoverRecommendAdapter(ads)
    private var productSubscription: Subscription? = null
    private var videoSubscription: Subscription? = null
    private var categorySubscription: Subscription? = null
    private var categoryAdapter: DiscoverCategoryAdapter? = null
    /**
     * Category data for categoryAdapter; updateTabItem indexes it by tab position, so tab i shows
     * categories[i].
     */
    private val categories = ArrayList<Category>()
    /**
     * Set to true by the first pull-to-refresh; from then on, every category load posts the
     * current channel event in updateCategory.
     */
    private var isRefresh = false

    companion object {
        fun newInstance() = DiscoverFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.d_fragment_discover, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init() must run before the loads, because the callbacks use adAdapter's listeners,
        // categoryAdapter and the tab listeners that it sets up.
        init()
        loadAd()
        loadProduct()
        loadVideo()
        loadCategory()
    }

    override fun onDestroyView() {
        // Unsubscribes all four requests as the view is torn down.
        super.onDestroyView()
        unsubscribe(subscription)
        unsubscribe(videoSubscription)
        unsubscribe(productSubscription)
        unsubscribe(categorySubscription)
    }

    private fun init() {
        // 设置标题栏的高度
        val params = title_bar.layoutParams
        params.height = com.nortetec.dance.b.a_2.j() + px(54)

        // 根据滑动情况，设置刷新控件是否可用
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // AppBarLayout reports an offset of 0 when fully expanded and a negative offset
                // while collapsing, so pull-to-refresh works only with the header fully open.
                refresh.setRefreshEnabled(verticalOffset >= 0)
            }
        })

        // 设置轮播图的高度
        val bannerWidth = c_2.d() - px(24) * 2
        banner.pageMargin = px(10)
        // The height keeps a fixed ratio to the width; for example, a bannerWidth of 654 gives 654
        // / 1.9818182 = 330.
        banner.layoutParams.height = (bannerWidth / 1.9818182f).toInt()
        banner.adapter = adAdapter
        banner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The pager position is taken modulo the ad count to find the dot; for example,
                // position 498 with 3 ads selects dot 0.
                updatePoint(position % ads.size)
            }
        })
        adAdapter.setOnItemClickedListener(object : a_2<Ad>{
            override fun a(ad: Ad) {
                // Link types 1, 2 and 3 are handled; any other value makes the click do nothing.
                // Types 2 and 3 parse resource as a numeric id and act only when it is positive.
                when(ad.linkType){
                    1 -> {
                        if (!TextUtils.isEmpty(ad.resource)){
                            b_2.E(context!!, ad.resource, ad.title)
                        }
                    }
                    2 -> {
                        val articleId = ad.resource.toLong()
                        if (articleId > 0) {
                            toMagazineDetail(articleId)
                        }
                    }
                    3 -> {
                        val courseId = ad.resource.toLong()
                        if (courseId > 0) {
                            b_2.k(context!!, courseId)
                        }
                    }
                }
            }
        })

        categoryAdapter = DiscoverCategoryAdapter(childFragmentManager, categories)
        view_pager.adapter = categoryAdapter
        // setupWithViewPager builds one tab per adapter page. Those tabs have no custom view until
        // updateTabItem runs, so the listener below returns early for them.
        tab_layout.setupWithViewPager(view_pager)
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The selected tab gets a visible underline and bold dark text; unselected tabs
                // get a hidden underline and normal grey text.
                val tabView = tab?.customView ?: return
                tabView.findViewById<View>(R.id.line).visibility = View.INVISIBLE
                val tabText = tabView.findViewById<TextView>(R.id.name)
                tabText.setTextColor(Color.parseColor("#6B6D73"))
                tabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView ?: return
                tabView.findViewById<View>(R.id.line).visibility = View.VISIBLE
                val tabText = tabView.findViewById<TextView>(R.id.name)
                tabText.setTextColor(Color.parseColor("#22242A"))
                tabText.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            }
        })

        to_product_list.setOnClickListener {
            startActivity(Intent(context, GoodProductActivity::class.java))
        }
        to_video_list.setOnClickListener {
            startActivity(Intent(context, GoodVideoActivity::class.java))
        }
        refresh.setOnRefreshListener(object : com.aspsine.swipetoloadlayout.OnRefreshListener {
            override fun onRefresh() {
                // Only the banner callbacks call stopRefresh, so the refresh indicator ends when
                // the banner request finishes, whatever state the other three requests are in.
                isRefresh = true
                loadAd()
                loadProduct()
                loadVideo()
                loadCategory()
            }
        })
    }

    /**
     * A null or empty result leaves categories empty, and the notify still runs so the pager drops
     * its old pages.
     */
    private fun updateCategory(data: List<Category>?){
        categories.clear()
        if (data != null && data.isNotEmpty()) {
            categories.addAll(data)
        }
        categoryAdapter!!.notifyDataSetChanged()
        // This runs after the notify because the tabs are rebuilt from the adapter, and any custom
        // views applied earlier would be replaced.
        updateTabItem()
        if (isRefresh && categories.isNotEmpty()) {
            // Posts the channelId of the page now showing, and only after a refresh with at least
            // one category.
            org.greenrobot.eventbus.EventBus.getDefault().post(SystemEvent(1100, categories[view_pager.currentItem].channelId))
        }
    }

    private val pointViews = mutableListOf<View>()
    /**
     * Creates one dot per ad. Dot 0 starts wide (pointWidth × pointHeight) and marked selected,
     * and the rest are pointHeight squares separated by a margin4 left margin.
     */
    private fun initPoint() {
        pointViews.clear()
        points.removeAllViews()
        for (index in 0 until ads.size) {
            val pointView = View(activity)
            if (index == 0) {
                pointView.setBackgroundResource(R.drawable.d_point_selected)
                pointView.layoutParams = LinearLayout.LayoutParams(pointWidth.toInt(), pointHeight.toInt())
            } else {
                pointView.setBackgroundResource(R.drawable.d_point_normal)
                pointView.layoutParams = LinearLayout.LayoutParams(pointHeight.toInt(), pointHeight.toInt())
                (pointView.layoutParams as LinearLayout.LayoutParams).leftMargin = margin4.toInt()
            }
            pointViews.add(pointView)
            points.addView(pointView)
        }
    }

    /**
     * Only width, height and background are switched here. Left margins stay as initPoint set
     * them, so dot 0 never has a gap before it.
     */
    private fun updatePoint(currentItem: Int) {
        for (index in 0 until ads.size) {
            val view = pointViews[index]
            val params = view.layoutParams
            if (index == currentItem) {
                params.width = pointWidth.toInt()
                params.height = pointHeight.toInt()
                view.layoutParams = params
                view.setBackgroundResource(R.drawable.d_point_selected)
            } else {
                params.width = pointHeight.toInt()
                params.height = pointHeight.toInt()
                view.layoutParams = params
                view.setBackgroundResource(R.drawable.d_point_normal)
            }
        }
    }

    /**
     * 获取轮播图片列表
     */
    private fun loadAd() {
        // The previous banner request is dropped first, so only the latest request's callback
        // stays subscribed.
        unsubscribe(subscription)
        subscription = ApiManager.getInstance().dGetBannerInfo(2, object : ListDataCallback<Ad>() {
            override fun onSuccess(data: MutableList<Ad>?) {
                stopRefresh(refresh)
                ads.clear()
                // A null list clears ads but leaves the banner's visibility and the old dots
                // unchanged.
                if (data != null) {
                    if (data.isEmpty()) {
                        banner_view.visibility = View.GONE
                    } else {
                        banner_view.visibility = View.VISIBLE

                        ads.addAll(data)
                        initPoint()
                    }
                }
                adAdapter.notifyDataSetChanged()
                if (ads.isNotEmpty()) {
                    val currentItem = adAdapter.halfCount
                    // The jump starts one page before a multiple of the ad count near halfCount,
                    // then animates onto that multiple. With halfCount 500 and 3 ads, it jumps to
                    // 497 and then moves to 498, which maps to dot 0. Because the final call
                    // targets a different page, onPageSelected fires and resets the dots even if
                    // the banner was already on 498.
                    banner.setCurrentItem(currentItem - currentItem % ads.size - 1, false)
                    banner.setCurrentItem(currentItem - currentItem % ads.size, true)
                }
            }

            override fun onFailed(message: String?) {
                stopRefresh(refresh)
            }
        })
    }

    private fun loadCategory() {
        unsubscribe(categorySubscription)
        categorySubscription = ApiManager.getInstance().dGetDiscoverArticleCategory(object : ListDataCallback<Category>(){
            override fun onSuccess(data: MutableList<Category>?) {
                // Failures are not overridden here, so a failed category load leaves the current
                // tabs unchanged.
                updateCategory(data)
            }
        })
    }

    private fun loadProduct() {
        unsubscribe(productSubscription)
        productSubscription = ApiManager.getInstance().dGetDiscoverRecommendList(object : ListDataCallback<Article>(){
            override fun onSuccess(data: MutableList<Article>?) {
                updateProductView(data)
            }
        })
    }

    private fun loadVideo() {
        unsubscribe(videoSubscription)
        videoSubscription = ApiManager.getInstance().dGetDiscoverRecommendVideo(object : ListDataCallback<Article>(){
            override fun onSuccess(data: MutableList<Article>?) {
                updateVideoView(data)
            }
        })
    }

    private fun toMagazineDetail(articleId: Long) {
        b_2.r(context!!, articleId)
    }

    private fun updateProductView(data: List<Article>?){
        // Null data leaves the section exactly as it was. An empty list hides the section, and any
        // other list replaces every item in the row.
        if (data != null) {
            if (data.isEmpty()) {
                product_view.visibility = View.GONE
            } else {
                product_view.visibility = View.VISIBLE
                hs_product_view.removeAllViews()

                data.forEach { article ->
                    val itemView = LayoutInflater.from(context).inflate(R.layout.d_item_discover_product, null)
                    // Each item opens the same detail screen that a type-2 banner ad opens, using
                    // the article's id.
                    itemView.setOnClickListener { toMagazineDetail(article.id) }
                    val imageView = itemView.findViewById<ImageView>(R.id.iv)
                    val title = itemView.findViewById<TextView>(R.id.title)
                    title.text = article.title
                    e_2.b(context, article.covers, imageView)
                    hs_product_view.addView(itemView)
                }
            }
        }
    }

    private fun updateVideoView(data: List<Article>?){
        if (data != null) {
            if (data.isEmpty()) {
                video_view.visibility = View.GONE
            } else {
                video_view.visibility = View.VISIBLE
                hs_video_view.removeAllViews()

                // The first article fills the large header, and the remaining articles, if any,
                // fill the horizontal row. With a single article, the row is hidden.
                val firstOne = data[0]
                val otherList = ArrayList<Article>()

                if (data.size == 1) {
                    hs_video_view.visibility = View.GONE
                } else {
                    hs_video_view.visibility = View.VISIBLE
                    otherList.addAll(data.subList(1, data.size))
                }

                first_video_view.layoutParams.height =
                        ((c_2.d() - px(16) * 2) / 1.7772021f).toInt()
                first_video_title.text = firstOne.title
                e_2.b(context, firstOne.covers, first_video)
                first_video_view.setOnClickListener { toMagazineDetail(firstOne.id) }

                if (otherList.isNotEmpty()) {
                    // Only the covers are shown for these items; unlike the header, they get no
                    // title.
                    otherList.forEach { article ->
                        val itemView = LayoutInflater.from(context).inflate(R.layout.d_item_discover_video, null)
                        itemView.setOnClickListener { toMagazineDetail(article.id) }
                        val imageView = itemView.findViewById<ImageView>(R.id.iv)
                        e_2.b(context, article.covers, imageView)
                        hs_video_view.addView(itemView)
                    }
                }
            }
        }
    }

    /**
     * 设置 TabItem
     */
    private fun updateTabItem() {
        // With no categories the tabs are left as they are; otherwise tab indices are assumed to
        // line up with categories.
        if (categories.isEmpty()) {
            return
        }
        for (index in 0 until tab_layout.tabCount) {
            val tab = tab_layout.getTabAt(index)
            if (tab != null) {
                tab.setCustomView(R.layout.d_item_discover_channel)
                val tabView = tab.customView
                if (tabView != null) {
                    val tabLine = tabView.findViewById<View>(R.id.line)
                    val tabText = tabView.findViewById<TextView>(R.id.name)
                    tabText.text = categories[index].channelName
                    // Only the current page's tab is styled as selected here, and the 14dip text
                    // size is set on that tab alone. Other tabs keep the inflated layout's default
                    // look until the tab listener restyles them.
                    if (index == view_pager.currentItem) {
                        tabLine.visibility = View.VISIBLE
                        tabText.setTextColor(Color.parseColor("#22242A"))
                        tabText.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    }
                }
            }
        }
    }

}
