// Stand-in for Glide's Options: the settings a fetcher reads (the video frame time).
package com.td.common.glide.load;

public final class Options {
    /** Frame time in microseconds; negative asks for any representative frame. */
    public long frame = -1;
}
