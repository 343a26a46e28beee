/*
 * Lazily creates and stores the process-wide storage objects that playback and downloads share.
 * Each getter returns its stored value or builds it from the getter below it: the player directory
 * gives the cache and actions directories, the cache directory gives the LRU-evicting cache, the
 * cache gives the caching data source factory, and that factory gives the media source factory.
 * Only the Context passed to the first call that builds a value is used, and later contexts do not
 * change what is returned.
 */
package com.td.playercommon.video

import android.content.Context

import com.td.playercommon.exoplayer2.source.ExtractorMediaSource
import com.td.playercommon.exoplayer2.upstream.DefaultDataSourceFactory
import com.td.playercommon.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.td.playercommon.exoplayer2.upstream.cache.Cache
import com.td.playercommon.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.td.playercommon.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.td.playercommon.exoplayer2.upstream.cache.SimpleCache
import com.td.playercommon.exoplayer2.util.Util

import java.io.File

object VideoCacheHolder {
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes is the limit passed to LeastRecentlyUsedCacheEvictor, the policy given to the cache.
     */
    private const val MAX_CACHE_BYTES = (50 * 1024 * 1024).toLong()

    private const val PLAYER_DIR = "player"

    private const val CACHE_DIR = "cache"

    private const val ACTIONS_DIR = "actions"

    private var playerDir: File? = null

    private var cacheDir: File? = null

    private var actionsDir: File? = null

    private var cache: Cache? = null

    private var cacheDataSourceFactory: CacheDataSourceFactory? = null

    private var mediaSourceFactory: ExtractorMediaSource.Factory? = null

    fun getPlayerDir(context: Context): File {
        return playerDir ?: let {
            // If getExternalFilesDir returns null, the directory falls back to a "player" folder
            // under the app's internal filesDir.
            val dir = context.getExternalFilesDir(PLAYER_DIR) ?: File(context.filesDir, PLAYER_DIR)
            playerDir = dir
            dir
        }
    }

    fun getCacheDir(context: Context): File {
        return cacheDir ?: let {
            val dir = File(getPlayerDir(context), CACHE_DIR)
            cacheDir = dir
            dir
        }
    }

    fun getActionsDir(context: Context): File {
        return actionsDir ?: let {
            // The download manager keeps its action files in this directory.
            val dir = File(getPlayerDir(context), ACTIONS_DIR)
            actionsDir = dir
            dir
        }
    }

    fun getCache(context: Context): Cache {
        return cache ?: let {
            // When the stored data would exceed MAX_CACHE_BYTES, the evictor removes the least
            // recently used content first.
            val cache = SimpleCache(getCacheDir(context), LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES))
            VideoCacheHolder.cache = cache
            cache
        }
    }

    fun getCacheDataSourceFactory(context: Context): CacheDataSourceFactory {
        return cacheDataSourceFactory ?: let {
            // Reads go through the cache first, and misses fall through to
            // DefaultDataSourceFactory, which wraps an HTTP factory whose user agent is built from
            // "DemoPlayer". The listener argument is null.
            val factory = CacheDataSourceFactory(
                getCache(context),
                DefaultDataSourceFactory(
                    context,
                    null,
                    DefaultHttpDataSourceFactory(Util.getUserAgent(context, "DemoPlayer"))
                )
            )
            cacheDataSourceFactory = factory
            factory
        }
    }

    fun getMediaSourceFactory(context: Context): ExtractorMediaSource.Factory {
        return mediaSourceFactory ?: let {
            // The factory reuses the shared data source factory and cache, so playback and downloads share the
            // same stored data.
            val factory = ExtractorMediaSource.Factory(getCacheDataSourceFactory(context))
            mediaSourceFactory = factory
            factory
        }
    }
}
