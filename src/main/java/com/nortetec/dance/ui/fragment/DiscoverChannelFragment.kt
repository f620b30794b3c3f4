package com.nortetec.dance.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lz.base.eventbus.SystemEvent
import com.lz.base.ui.BaseFragment
import com.nortetec.dance.R
import com.nortetec.dance.data.Article
import com.nortetec.dance.network.ApiManager
import com.nortetec.dance.network.ListDataCallback
import com.nortetec.dance.ui.activity.articleList
import com.nortetec.dance.ui.activity.showArticles
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription

/** A category's page: its channel's articles, reloaded on SystemEvent(1100, channelId). */
class DiscoverChannelFragment : BaseFragment() {
    private var subscription: Subscription? = null
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        list = articleList(inflater.context)
        return list.parent as View
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        unsubscribe(subscription)
    }

    @Subscribe
    fun onEvent(event: SystemEvent) {
        if (event.code == 1100 && event.data == arguments!!.getLong("channelId")) load()
    }

    private fun load() {
        unsubscribe(subscription)
        subscription = ApiManager.getInstance().dGetDiscoverArticleList(arguments!!.getLong("channelId"), object : ListDataCallback<Article>() {
            override fun onSuccess(data: MutableList<Article>?) = showArticles(list, R.layout.d_item_discover_product, data)
        })
    }
}
