// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated upstream.q): network reads through the HTTP factory.
package com.td.playercommon.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class q {
    private final s baseFactory;

    public q(Context context, Object listener, s baseFactory) {
        this.baseFactory = baseFactory;
    }

    public InputStream open(Uri uri) throws IOException {
        return baseFactory.open(uri);
    }
}
