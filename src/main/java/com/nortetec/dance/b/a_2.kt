package com.nortetec.dance.b

import android.content.res.Resources

object a_2 {
    /** The status bar's height in px. */
    fun j(): Int {
        val res = Resources.getSystem()
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
    }
}
