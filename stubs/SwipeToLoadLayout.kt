// Stand-in for SwipeToLoadLayout, which is not served: SwipeRefreshLayout takes the gesture and the indicator.
package com.aspsine.swipetoloadlayout

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener

class SwipeToLoadLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    fun setRefreshEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
