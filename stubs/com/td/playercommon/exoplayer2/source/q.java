// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated source.q) and its Factory (q.d), read through the cache.
package com.td.playercommon.exoplayer2.source;

import android.net.Uri;

import com.td.playercommon.exoplayer2.upstream.cache.e;

import java.io.File;
import java.io.IOException;

public final class q implements u {
    private final e dataSourceFactory;
    private final Uri uri;

    private q(e dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public File open() throws IOException {
        return dataSourceFactory.open(uri);
    }

    public static final class d {
        private final e dataSourceFactory;

        public d(e dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public q createMediaSource(Uri uri) {
            return new q(dataSourceFactory, uri);
        }
    }
}
