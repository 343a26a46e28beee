// Stand-in for a Glide DataFetcher that takes one frame of a remote video with MediaMetadataRetriever.
package com.td.common.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.td.common.glide.load.Options;
import com.td.server.ServerRedirect;
import java.util.concurrent.Callable;

public class VideoFrameFetcher implements Callable<Bitmap> {
    private final Context context;
    private final String url;
    private final Options options;

    /**
     * Drops width and height, so frames keep the video's size, unlike Glide, which scales them to
     * the target.
     */
    public VideoFrameFetcher(Context context, String url, int width, int height, Options options) {
        this.context = context;
        this.url = url;
        this.options = options;
    }

    @Override
    public Bitmap call() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(ServerRedirect.url(url)));
            return retriever.getFrameAtTime(options.frame);
        } finally {
            retriever.release();
        }
    }
}
