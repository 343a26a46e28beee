/*
 * Registers frame support with the registry: a Bitmap decoder built from the app context, and a
 * loader that turns FrameRequest models into Bitmaps through RemoteVideoLoader's factory.
 */
package com.td.common.glide.frame

import android.content.Context
import android.graphics.Bitmap
import com.td.common.glide.ImageLoader
import com.td.common.glide.Registry

object FrameLoaderRegistrar {


    @JvmStatic
    fun registerComponents(context: Context, glide: ImageLoader, registry: Registry) {
        registry.add(Bitmap::class.java, FrameDecoder(glide.appContext))
        registry.append(
            FrameRequest::class.java, Bitmap::class.java,
            RemoteVideoLoader.RemoteVideoLoaderFactory(glide)
        )
    }
}
