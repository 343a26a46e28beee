/*
 * Model for loading a video frame by URL. Only the URL's bytes feed the disk cache key, and
 * equality compares the URL, so equal URLs share cache entries.
 */
package com.td.common.glide.frame

import com.td.common.glide.load.Key
import java.security.MessageDigest

/**
 * 视频请求，目前只有地址
 */
data class FrameRequest(val url: String) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(url.toByteArray(Key.CHARSET))
    }

    override fun toString(): String {
        return "RemoteVideo(url=$url)"
    }
}
