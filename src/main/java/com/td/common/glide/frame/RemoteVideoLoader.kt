/*
 * Model loader that answers each FrameRequest with load data keyed on the request itself. The data
 * is fetched by a VideoFrameFetcher given the URL, the target size and the options. The nested
 * factory hands each build call a new loader sharing the same ImageLoader.
 */
package com.td.common.glide.frame

import android.graphics.Bitmap
import com.td.common.glide.ImageLoader
import com.td.common.glide.load.Options
import com.td.common.glide.load.model.ModelLoader
import com.td.common.glide.load.model.ModelLoader.LoadData
import com.td.common.glide.load.model.ModelLoaderFactory
import com.td.common.glide.load.model.MultiModelLoaderFactory
import com.td.common.glide.load.resource.bitmap.VideoFrameFetcher
import com.td.common.glide.signature.ModelKey

class RemoteVideoLoader(private val glide: ImageLoader) :
    ModelLoader<FrameRequest, Bitmap> {

    override fun buildLoadData(
        model: FrameRequest, width: Int, height: Int, options: Options
    ): LoadData<Bitmap> {
        return LoadData(
            ModelKey(model),
            VideoFrameFetcher(glide.context, model.url, width, height, options)
        )
    }

    /**
     * Every FrameRequest is accepted, whatever its URL.
     */
    override fun handles(model: FrameRequest) = true


    class RemoteVideoLoaderFactory(private val glide: ImageLoader) :
        ModelLoaderFactory<FrameRequest, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<FrameRequest, Bitmap> {
            return RemoteVideoLoader(glide)
        }

        /**
         * The factory holds only the ImageLoader reference, so it has nothing to release.
         */
        override fun teardown() {}
    }
}
