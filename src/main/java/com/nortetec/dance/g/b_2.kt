/*
 * Starts the in-app web page; article and course pages are paths under ApiManager.SERVER, opened
 * with an empty title.
 */
package com.nortetec.dance.g

import android.content.*
import com.nortetec.dance.network.ApiManager
import com.nortetec.dance.ui.activity.WebActivity

object b_2 {
    /** Opens the in-app web page of [url] titled [title]. */
    fun E(context: Context, url: String, title: String) {
        // The "url" and "title" extras are the keys WebActivity reads.
        context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    fun r(context: Context, articleId: Long) = E(context, "${ApiManager.SERVER}article/$articleId", "")

    fun k(context: Context, courseId: Long) = E(context, "${ApiManager.SERVER}course/$courseId", "")
}
