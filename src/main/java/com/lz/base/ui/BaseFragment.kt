/*
 * Fragment base with small null-tolerant helpers for dp conversion, Rx subscriptions and refresh
 * indicators.
 */
package com.lz.base.ui

import android.support.v4.app.Fragment
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.lz.base.c.c_2
import rx.Subscription

abstract class BaseFragment : Fragment() {
    /**
     * Truncates toward zero: 3 dp at density 1.5 gives 4.5, so 4 px.
     */
    fun px(dp: Int) = c_2.a(dp.toFloat()).toInt()

    fun unsubscribe(subscription: Subscription?) {
        subscription?.unsubscribe()
    }

    fun stopRefresh(refresh: SwipeToLoadLayout?) {
        refresh?.isRefreshing = false
    }
}
