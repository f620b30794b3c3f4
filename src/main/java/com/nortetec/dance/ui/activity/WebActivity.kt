package com.nortetec.dance.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient

/** The in-app web page: loads the url extra, titled by the title extra. */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        val web = WebView(this)
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra("url")!!)
        setContentView(web)
    }
}
