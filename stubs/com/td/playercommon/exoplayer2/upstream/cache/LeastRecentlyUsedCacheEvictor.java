// Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor.
package com.td.playercommon.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class LeastRecentlyUsedCacheEvictor {
    static final String SUFFIX = ".v";
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Deletes the least recently used files, never keep, until the folder fits in maxBytes. */
    void evict(File dir, File keep) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(SUFFIX));
        if (files == null) return;
        // Age is the file modification time, which SimpleCache.get refreshes, while ExoPlayer
        // orders cache spans by last access.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) total += file.length();
        for (File file : files) {
            if (total <= maxBytes) break;
            if (file.equals(keep)) continue;
            total -= file.length();
            file.delete();
        }
    }
}
