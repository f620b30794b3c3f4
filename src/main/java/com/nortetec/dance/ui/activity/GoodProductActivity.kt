package com.nortetec.dance.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lz.base.c.e_2
import com.nortetec.dance.R
import com.nortetec.dance.data.Article
import com.nortetec.dance.g.b_2
import com.nortetec.dance.network.ApiManager
import com.nortetec.dance.network.ListDataCallback
import rx.Subscription

/** The good products, an item each; a tap opens the article. */
open class GoodProductActivity : AppCompatActivity() {
    open val item = R.layout.d_item_discover_product
    private var subscription: Subscription? = null

    open fun load(callback: ListDataCallback<Article>) = ApiManager.getInstance().dGetDiscoverRecommendList(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = articleList(this)
        setContentView(list.parent as View)
        subscription = load(object : ListDataCallback<Article>() {
            override fun onSuccess(data: MutableList<Article>?) = showArticles(list, item, data)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }
}

class GoodVideoActivity : GoodProductActivity() {
    override val item = R.layout.d_item_discover_video

    override fun load(callback: ListDataCallback<Article>) = ApiManager.getInstance().dGetDiscoverRecommendVideo(callback)
}

/** A vertical list in a NestedScrollView. */
fun articleList(context: Context) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    NestedScrollView(context).addView(this)
}

/** An [item] (iv, and title where it has one) per article; a tap opens the article. */
fun showArticles(list: LinearLayout, item: Int, data: List<Article>?) {
    list.removeAllViews()
    data?.forEach { article ->
        val itemView = LayoutInflater.from(list.context).inflate(item, list, false)
        itemView.setOnClickListener { b_2.r(list.context, article.id) }
        itemView.findViewById<TextView?>(R.id.title)?.text = article.title
        e_2.b(list.context, article.covers, itemView.findViewById(R.id.iv))
        list.addView(itemView)
    }
}
