// Stand-in for ExoPlayer's CacheDataSourceFactory (obfuscated upstream.cache.e): reads through the cache.
package com.td.playercommon.exoplayer2.upstream.cache;

import android.net.Uri;

import com.td.playercommon.exoplayer2.upstream.q;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class e {
    private final a cache;
    private final q upstreamFactory;

    public e(a cache, q upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    /** The cached file of the URI, fetched into the cache first when absent. */
    public File open(Uri uri) throws IOException {
        String key = uri.toString();
        File file = cache.get(key);
        if (file != null) return file;
        try (InputStream in = upstreamFactory.open(uri)) {
            return cache.put(key, in);
        }
    }
}
