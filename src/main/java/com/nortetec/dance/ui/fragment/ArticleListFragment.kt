/*
 * Lists articles for one channel id, or for the product or video markers, as inflated rows in a
 * vertical LinearLayout inside a scroll view. load() picks the request from the id and rebuilds
 * the rows when the answer arrives; a tap on a row opens its article through b_2.r. A matching
 * EventBus event triggers a reload. The subscription is replaced on each load and cancelled with
 * the view, so a late answer does not reach a destroyed view.
 */
package com.nortetec.dance.ui.fragment

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.*
import android.widget.*
import com.lz.base.c.e_2
import com.lz.base.eventbus.SystemEvent
import com.lz.base.ui.BaseFragment
import com.nortetec.dance.R
import com.nortetec.dance.data.Article
import com.nortetec.dance.g.b_2
import com.nortetec.dance.network.*
import org.greenrobot.eventbus.*
import rx.Subscription

/** The good products or videos, or a channel's articles; a tap opens one. */
class ArticleListFragment : BaseFragment() {
    companion object {
        /**
         * Negative markers that load() maps to the products and videos endpoints instead of a
         * channel request.
         */
        const val PRODUCTS = -1L
        const val VIDEOS = -2L

        /**
         * The id is kept in the arguments, so it survives fragment recreation.
         */
        fun newInstance(channelId: Long) = ArticleListFragment().apply { arguments = Bundle().apply { putLong("channelId", channelId) } }
    }

    private var subscription: Subscription? = null
    /**
     * Requires arguments, so every instance must come from newInstance.
     */
    private val channelId get() = arguments!!.getLong("channelId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            NestedScrollView(inflater.context).apply { addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered per view and unregistered in onDestroyView, so the registration stays paired
        // when the view is rebuilt.
        EventBus.getDefault().register(this)
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Cancelling here keeps onSuccess from casting a null view.
        unsubscribe(subscription)
    }

    @Subscribe
    fun onEvent(event: SystemEvent) {
        // data must be a boxed Long: an Int 1 never equals channel id 1L.
        if (event.code == 1100 && event.data == channelId) load()
    }

    private fun load() {
        // Drops any earlier pending answer so it cannot overwrite the rows of this load.
        unsubscribe(subscription)
        // Only videos use the video row; products and channel articles share the product row.
        val item = if (channelId == VIDEOS) R.layout.d_item_discover_video else R.layout.d_item_discover_product
        val callback = object : ListDataCallback<Article>() {
            override fun onSuccess(data: MutableList<Article>?) {
                // The LinearLayout added in onCreateView is the only child of the scroll view.
                val list = (view as ViewGroup).getChildAt(0) as LinearLayout
                list.removeAllViews()
                // A null list leaves the rows cleared.
                data?.forEach { article ->
                    val itemView = layoutInflater.inflate(item, list, false)
                    itemView.setOnClickListener { b_2.r(context!!, article.id) }
                    // The title view is optional, but each row layout needs R.id.iv for the cover.
                    itemView.findViewById<TextView?>(R.id.title)?.text = article.title
                    e_2.b(context, article.covers, itemView.findViewById(R.id.iv))
                    list.addView(itemView)
                }
            }
        }
        val api = ApiManager.getInstance()
        subscription = when (channelId) {
            PRODUCTS -> api.dGetDiscoverRecommendList(callback)
            VIDEOS -> api.dGetDiscoverRecommendVideo(callback)
            else -> api.dGetDiscoverArticleList(channelId, callback)
        }
    }
}
