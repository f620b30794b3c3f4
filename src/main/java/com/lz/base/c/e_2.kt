package com.lz.base.c

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL

object e_2 {
    /** Loads the image at [url] into [imageView] off the main thread. */
    fun b(context: Context?, url: String?, imageView: ImageView) = Thread {
        val bitmap = try { URL(url).openStream().use(BitmapFactory::decodeStream) } catch (e: Exception) { null }
        if (bitmap != null) imageView.post { imageView.setImageBitmap(bitmap) }
    }.start()
}
