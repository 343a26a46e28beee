// Stand-in for Glide's RequestOptions: the frame time and the transformation of a request.
package com.td.common.glide.request;

import android.graphics.Bitmap;
import com.td.common.glide.load.Transformation;

public class RequestOptions {
    public Long frame;
    public Transformation<Bitmap> transformation;

    public RequestOptions frame(long frameTimeMicros) {
        frame = frameTimeMicros;
        return this;
    }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        RequestOptions options = new RequestOptions();
        options.transformation = transformation;
        return options;
    }
}
