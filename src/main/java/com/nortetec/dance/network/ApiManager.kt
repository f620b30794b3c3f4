/*
 * Wraps a Retrofit client for the list endpoints and delivers results through ListDataCallback.
 * Each public method builds one Rx request and hands it to call(), which runs it on the IO
 * scheduler, switches to the main thread and routes the list or the error message to the callback.
 * The returned Subscription is the caller's only handle for cancelling delivery. One shared
 * instance is built lazily and uses a base URL read once from a system property.
 */
package com.nortetec.dance.network

import com.nortetec.dance.data.*
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ApiManager private constructor() {
    /**
     * Paths are relative to SERVER; for example, banner(2) requests SERVER + "banner?type=2" and
     * articles(1) requests SERVER + "articles?channelId=1".
     */
    private interface Api {
        @GET("banner") fun banner(@Query("type") type: Int): Observable<MutableList<Ad>>
        @GET("categories") fun categories(): Observable<MutableList<Category>>
        @GET("products") fun products(): Observable<MutableList<Article>>
        @GET("videos") fun videos(): Observable<MutableList<Article>>
        @GET("articles") fun articles(@Query("channelId") channelId: Long): Observable<MutableList<Article>>
    }

    /**
     * Gson turns the JSON arrays into the lists, and the Rx adapter makes each method return an
     * Observable that sends its request when it is subscribed.
     */
    private val api = Retrofit.Builder().baseUrl(SERVER)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build().create(Api::class.java)

    fun dGetBannerInfo(type: Int, callback: ListDataCallback<Ad>) = call(api.banner(type), callback)

    fun dGetDiscoverArticleCategory(callback: ListDataCallback<Category>) = call(api.categories(), callback)

    fun dGetDiscoverRecommendList(callback: ListDataCallback<Article>) = call(api.products(), callback)

    fun dGetDiscoverRecommendVideo(callback: ListDataCallback<Article>) = call(api.videos(), callback)

    fun dGetDiscoverArticleList(channelId: Long, callback: ListDataCallback<Article>) = call(api.articles(channelId), callback)

    /**
     * Only the throwable's message reaches onFailed, and it may be null; after unsubscribe neither
     * callback runs.
     */
    private fun <T> call(request: Observable<MutableList<T>>, callback: ListDataCallback<T>): Subscription =
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ callback.onSuccess(it) }, { callback.onFailed(it.message) })

    companion object {
        /** The server's address. */
        val SERVER: String = System.getProperty("dance.server", "http://localhost:8080/")

        // Built on the first getInstance() call and shared after that.
        private val manager by lazy { ApiManager() }

        fun getInstance() = manager
    }
}
