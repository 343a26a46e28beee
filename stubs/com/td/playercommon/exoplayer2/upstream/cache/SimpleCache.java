// Stand-in for ExoPlayer's SimpleCache: one complete file per key in a folder.
package com.td.playercommon.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SimpleCache implements Cache {
    private final File dir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private File file(String key) {
        return new File(dir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + LeastRecentlyUsedCacheEvictor.SUFFIX);
    }

    @Override
    public long getContentLength(String key) {
        File file = file(key);
        return file.exists() ? file.length() : -1;
    }

    @Override
    public long getCachedLength(String key, long position, long length) {
        File file = file(key);
        // A missing key gives 0, while ExoPlayer gives the negative size of the uncached gap.
        return file.exists() ? Math.min(length, file.length() - position) : 0;
    }

    @Override
    public File get(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public File put(String key, InputStream data) throws IOException {
        // Written aside first, so a lookup never sees a partial file.
        File part = File.createTempFile("td-", ".part", dir);
        try {
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = data.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            File file = file(key);
            if (!part.renameTo(file)) throw new IOException("Cannot store " + key);
            // Eviction follows the finished write, while ExoPlayer's evictor makes room when a
            // write starts.
            evictor.evict(dir, file);
            return file;
        } finally {
            part.delete();
        }
    }
}
