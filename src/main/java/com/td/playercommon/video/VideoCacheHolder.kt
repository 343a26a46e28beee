package com.td.playercommon.video

import android.content.Context

import com.td.playercommon.exoplayer2.source.q
import com.td.playercommon.exoplayer2.upstream.cache.a
import com.td.playercommon.exoplayer2.upstream.cache.e
import com.td.playercommon.exoplayer2.upstream.cache.p
import com.td.playercommon.exoplayer2.upstream.cache.r
import com.td.playercommon.exoplayer2.upstream.s
import com.td.playercommon.exoplayer2.util.f0

import java.io.File

object VideoCacheHolder {
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes is the limit passed to p, the policy given to the cache.
     */
    private const val MAX_CACHE_BYTES = (50 * 1024 * 1024).toLong()

    private const val PLAYER_DIR = "player"

    private const val CACHE_DIR = "cache"

    private const val ACTIONS_DIR = "actions"

    private var playerDir: File? = null

    private var cacheDir: File? = null

    private var actionsDir: File? = null

    private var cache: a? = null

    private var downloadManager: e? = null

    private var cacheDataSourceFactory: q.d? = null

    fun getPlayerDir(context: Context): File {
        // The external files directory is used when it is available; otherwise the directory falls
        // back to internal storage. The chosen File is kept for the life of the process.
        return playerDir ?: let {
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
            val dir = File(getPlayerDir(context), ACTIONS_DIR)
            actionsDir = dir
            dir
        }
    }

    /**
     * Only one cache instance should exist per directory, so the cache is created once and then
     * reused. These lazy getters are not synchronized, which means the first call must not race.
     */
    fun getCache(context: Context): a {
        return cache ?: let {
            val cache = r(getCacheDir(context), p(MAX_CACHE_BYTES))
            VideoCacheHolder.cache = cache
            cache
        }
    }

    fun getDownloadManager(context: Context): e {
        return downloadManager ?: let {
            val manager = e(
                getCache(context),
                com.td.playercommon.exoplayer2.upstream.q(
                    context,
                    null,
                    s(f0.c(context, "DemoPlayer"))
                )
            )
            downloadManager = manager
            manager
        }
    }

    fun getCacheDataSourceFactory(context: Context): q.d {
        return cacheDataSourceFactory ?: let {
            // The factory reuses the shared manager and cache, so playback and downloads share the
            // same stored data.
            val factory = q.d(getDownloadManager(context))
            cacheDataSourceFactory = factory
            factory
        }
    }
}
