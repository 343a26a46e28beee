// Stand-in for ExoPlayer's CacheDataSourceFactory: reads through the cache.
package com.td.playercommon.exoplayer2.upstream.cache;

import android.net.Uri;

import com.td.playercommon.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class CacheDataSourceFactory {
    private final Cache cache;
    private final DefaultDataSourceFactory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DefaultDataSourceFactory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    /** The cached file of the URI, fetched into the cache first when absent. */
    public File open(Uri uri) throws IOException {
        String key = uri.toString();
        File file = cache.get(key);
        if (file != null) return file;
        // The whole response is stored before the file is returned, while ExoPlayer caches as it
        // reads.
        try (InputStream in = upstreamFactory.open(uri)) {
            return cache.put(key, in);
        }
    }
}
