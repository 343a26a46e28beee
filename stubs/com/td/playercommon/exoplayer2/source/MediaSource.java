// Stand-in for ExoPlayer's MediaSource: the media that a player prepares.
package com.td.playercommon.exoplayer2.source;

import java.io.File;
import java.io.IOException;

public interface MediaSource {
    /** The media file, fetched first when it is not stored yet. */
    File open() throws IOException;
}
