// Stand-in for ExoPlayer's HttpDataSource with its InvalidResponseCodeException.
package com.td.playercommon.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource {
    final class InvalidResponseCodeException extends IOException {
        /**
         * It has no responseCode field, unlike ExoPlayer's.
         */
        InvalidResponseCodeException(int responseCode, String url) {
            super("Response code: " + responseCode + " for " + url);
        }
    }
}
