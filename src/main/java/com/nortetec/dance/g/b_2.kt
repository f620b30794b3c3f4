package com.nortetec.dance.g

import android.content.Context
import android.content.Intent
import com.nortetec.dance.network.ApiManager
import com.nortetec.dance.ui.activity.WebActivity

object b_2 {
    /** Opens the in-app web page of [url] titled [title]. */
    fun E(context: Context, url: String, title: String) {
        context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    /** Opens the article's page. */
    fun r(context: Context, articleId: Long) = E(context, "${ApiManager.SERVER}article/$articleId", "")

    /** Opens the course's page. */
    fun k(context: Context, courseId: Long) = E(context, "${ApiManager.SERVER}course/$courseId", "")
}
