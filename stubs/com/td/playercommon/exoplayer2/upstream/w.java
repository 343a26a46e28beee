// Stand-in for ExoPlayer's HttpDataSource (obfuscated upstream.w) with its InvalidResponseCodeException (w.f).
package com.td.playercommon.exoplayer2.upstream;

import java.io.IOException;

public interface w {
    final class f extends IOException {
        f(int responseCode, String url) {
            super("Response code: " + responseCode + " for " + url);
        }
    }
}
