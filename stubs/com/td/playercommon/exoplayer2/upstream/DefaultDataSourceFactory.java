// Stand-in for ExoPlayer's DefaultDataSourceFactory: network reads through the HTTP factory.
package com.td.playercommon.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory {
    private final DefaultHttpDataSourceFactory baseFactory;

    public DefaultDataSourceFactory(Context context, Object listener, DefaultHttpDataSourceFactory baseFactory) {
        this.baseFactory = baseFactory;
    }

    /**
     * Only HTTP is read here, while ExoPlayer's factory also reads files, assets and content URIs.
     */
    public InputStream open(Uri uri) throws IOException {
        return baseFactory.open(uri);
    }
}
