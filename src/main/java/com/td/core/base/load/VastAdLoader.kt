/*
 * Delays reporting a VAST ad as loaded until its markup is parsed and its video is on hand.
 * deliverBean routes the base loader's success into parseVastAndLoad. That method parses
 * asynchronously and rejects a missing ad, linear or video URL as no-content without retry. It
 * stores the parsed ad on the bean and starts a first-frame image preload. It then succeeds at
 * once for a cached video, or else downloads the video and maps a failure to a network error.
 */
package com.td.core.base.load

import android.net.Uri
import com.td.common.glide.ImageLoader
import com.td.common.glide.request.RequestOptions
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.base.bean.VastAdBean
import com.td.core.context.AppContextHolder
import com.td.core.vast.VastAd
import com.td.playercommon.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException
import com.td.playercommon.video.TDVideoDownloadService
import com.td.playercommon.video.VideoDownloadHelper

abstract class VastAdLoader<Bean: VastAdBean, Config: AdLoadConfig, Dao: LoadDao<Bean>>(
    unitId: String,
    config: Config,
    loaderListener: BaseAdLoader.LoaderLoadListener<Bean>,
    isReload: Boolean
): BaseAdLoader<Bean, Config, Dao>(unitId, config, loaderListener, isReload) {

    /*
     * 基础加载完成后解析vast并下载视频资源
     */
    override fun deliverBean(bean: Bean, successCallback: (Bean) -> Unit, failCallback: (TDError, retry: Boolean) -> Unit) {
        // Only the success path is replaced, and base failures go straight to failCallback. The
        // lambda ignores the bean the base passes back and continues with the outer bean.
        super.deliverBean(bean, { parseVastAndLoad(bean, successCallback, failCallback) }, failCallback)
    }

    protected fun parseVastAndLoad(
        bean: Bean,
        successCallback: (Bean) -> Unit,
        failCallback: (TDError, retry: Boolean) -> Unit
    ) {
        VastAd.parseFromXmlAsync(bean.vast) { vastAd ->
            if (vastAd == null) {
                // vast数据解析失败，此错误不必进行重试
                failCallback(TDError.AD_NO_CONTENT, false)
                return@parseFromXmlAsync
            }

            // vast数据有值，判断linear中是否有视频链接
            val linear = vastAd.getLinear()
            // A missing linear or an empty video URL is treated like a parse failure: no content,
            // and no retry, since the same markup would fail again.
            if (linear == null) {
                failCallback(TDError.AD_NO_CONTENT, false)
                return@parseFromXmlAsync
            }
            val videoUrl = linear.getVideoUrl()
            if (videoUrl.isEmpty()) {
                failCallback(TDError.AD_NO_CONTENT, false)
                return@parseFromXmlAsync
            }
            // Set before the cache check and download, so the bean carries the parsed ad on both
            // success paths, and also when the download later fails.
            bean.vastBean = vastAd
            val videoUri = Uri.parse(videoUrl)
            val appContext = AppContextHolder
            // 预加载视频帧
            ImageLoader.with(appContext.getContext())
                .applyDefaultRequestOptions(RequestOptions().frame(0))
                .load(com.td.common.glide.frame.FrameRequest(linear.getVideoUrl()))
                .apply(RequestOptions.bitmapTransform(com.td.common.glide.transformation.ImageTransformation(appContext.getContext())))
                .preload()

            // 若已经下载好，直接判断vast资源加载完成
            if (VideoDownloadHelper.isCached(appContext.getContext(), videoUri)) {
                successCallback(bean)
                return@parseFromXmlAsync
            }

            // 否则下载视频，下载成功则加载完成，否则失败
            TDVideoDownloadService.download(
                appContext.getContext(),
                videoUri,
                object : TDVideoDownloadService.DownloadCallback {
                    override fun onDownloadSuccess() {
                        successCallback(bean)
                    }

                    override fun onDownloadFailed(error: Throwable) {
                        LogUtil.w("download failed $error")
                        // Failures of type InvalidResponseCodeException are reported as not retryable; every other download
                        // error allows a retry.
                        val retry = error !is InvalidResponseCodeException
                        failCallback(TDError.NETWORK_ERROR, retry)
                    }
                }
            )
        }
    }
}
