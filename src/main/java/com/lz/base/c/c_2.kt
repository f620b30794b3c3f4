package com.lz.base.c

import android.content.res.Resources

object c_2 {
    /** dp to px */
    fun a(dp: Float) = dp * Resources.getSystem().displayMetrics.density

    /** The screen width in px. */
    fun d() = Resources.getSystem().displayMetrics.widthPixels
}
