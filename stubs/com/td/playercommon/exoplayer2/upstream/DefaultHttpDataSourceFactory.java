// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: real HTTP with HttpURLConnection.
package com.td.playercommon.exoplayer2.upstream;

import android.net.Uri;

import com.td.server.ServerRedirect;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Opens the URL; a non-2xx answer throws HttpDataSource.InvalidResponseCodeException. */
    InputStream open(Uri uri) throws IOException {
        // No timeouts are set, so this may wait forever, while ExoPlayer defaults to 8 seconds
        // each.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerRedirect.url(uri.toString())).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new HttpDataSource.InvalidResponseCodeException(code, uri.toString());
        }
        return connection.getInputStream();
    }
}
