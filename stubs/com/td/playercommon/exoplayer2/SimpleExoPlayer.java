// Stand-in for ExoPlayer's SimpleExoPlayer: plays no pixels, advances its position over the media's duration.
package com.td.playercommon.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.td.playercommon.exoplayer2.source.MediaSource;
import com.td.playercommon.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimpleExoPlayer implements Player {
    private static final long TICK_MS = 100;
    /**
     * Listeners hear from prepare and playback on the main thread, while ExoPlayer calls them on
     * the looper of the thread that built the player when that thread has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = this::tick;
    private MediaSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long duration = -9223372036854775807L; // C.TIME_UNSET
    private long position;
    private long lastTick;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * The view is ignored, so no frames appear, unlike ExoPlayer, which renders the video onto the
     * view's surface.
     */
    public void setVideoTextureView(TextureView textureView) {
        // nothing is drawn
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Volume is only stored and no sound plays, while ExoPlayer applies it to its audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Reads the media on a worker thread, then reports its size and READY on the main thread. */
    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        update(playWhenReady, STATE_BUFFERING);
        new Thread(() -> {
            try {
                // Only an MP4 with a movie header loads, and any other file ends in onPlayerError,
                // though ExoPlayer extracts many other containers.
                long[] header = readMp4Header(mediaSource.open());
                handler.post(() -> {
                    if (source != mediaSource) return;
                    duration = header[0];
                    for (VideoListener listener : videoListeners) {
                        listener.onVideoSizeChanged((int) header[1], (int) header[2], 0, 1f);
                    }
                    update(playWhenReady, STATE_READY);
                });
            } catch (IOException error) {
                handler.post(() -> {
                    if (source != mediaSource) return;
                    update(playWhenReady, STATE_IDLE);
                    for (Player.EventListener listener : listeners) listener.onPlayerError(new ExoPlaybackException(error));
                });
            }
        }).start();
    }

    public void seekTo(long positionMs) {
        // The seek is silent, while ExoPlayer tells its listeners of the position jump.
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        lastTick = SystemClock.uptimeMillis();
        if (state == STATE_ENDED) update(playWhenReady, STATE_READY);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, state);
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public void release() {
        handler.removeCallbacks(tick);
        source = null;
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    private void update(boolean playWhenReady, int state) {
        if (playWhenReady == this.playWhenReady && state == this.state) return;
        this.playWhenReady = playWhenReady;
        this.state = state;
        handler.removeCallbacks(tick);
        if (playWhenReady && state == STATE_READY) {
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        position = Math.min(duration, position + now - lastTick);
        lastTick = now;
        if (position >= duration) {
            update(playWhenReady, STATE_ENDED);
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Duration in ms from moov/mvhd, and the width and height of the trak/tkhd that has a size. */
    private static long[] readMp4Header(File file) throws IOException {
        long[] header = {-1, 0, 0};
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), header);
        }
        if (header[0] < 0) throw new IOException("No MP4 movie header in " + file);
        return header;
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, long[] header) throws IOException {
        for (long pos = start; pos + 8 <= end; ) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            int headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                headerSize = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < headerSize) return;
            String name = new String(type, "US-ASCII");
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(in, pos + headerSize, pos + size, header);
            } else if (name.equals("mvhd")) {
                int version = in.read();
                in.skipBytes(version == 1 ? 19 : 11);
                long timescale = in.readInt() & 0xffffffffL;
                long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                header[0] = timescale == 0 ? 0 : units * 1000 / timescale;
            } else if (name.equals("tkhd")) {
                in.seek(pos + size - 8);
                long width = (in.readInt() & 0xffffffffL) >> 16;
                long height = (in.readInt() & 0xffffffffL) >> 16;
                if (width > 0 && height > 0) {
                    header[1] = width;
                    header[2] = height;
                }
            }
            pos += size;
        }
    }
}
