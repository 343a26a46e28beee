// Stand-in for ExoPlayer's ExtractorMediaSource and its Factory, read through the cache.
package com.td.playercommon.exoplayer2.source;

import android.net.Uri;

import com.td.playercommon.exoplayer2.upstream.cache.CacheDataSourceFactory;

import java.io.File;
import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    private final CacheDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(CacheDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public File open() throws IOException {
        // The whole file is fetched before it is returned, while ExoPlayer's source reads the
        // media in chunks during playback.
        return dataSourceFactory.open(uri);
    }

    public static final class Factory {
        private final CacheDataSourceFactory dataSourceFactory;

        public Factory(CacheDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
