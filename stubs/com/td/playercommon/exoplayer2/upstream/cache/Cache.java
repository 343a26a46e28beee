// Stand-in for ExoPlayer's Cache: stored media by key.
package com.td.playercommon.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface Cache {
    /** Content length of the key, -1 when unknown. */
    long getContentLength(String key);

    /** Bytes stored for the key from position on, up to length. */
    long getCachedLength(String key, long position, long length);

    /** The stored file of the key, or null. */
    File get(String key);

    /** Stores the stream under the key and returns its file. */
    File put(String key, InputStream data) throws IOException;
}
