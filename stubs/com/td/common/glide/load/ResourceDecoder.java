// Stand-in for Glide's ResourceDecoder: turns fetched data into a bitmap.
package com.td.common.glide.load;

import android.graphics.Bitmap;

public interface ResourceDecoder<T> {
    /**
     * Returns a bare Bitmap; Glide's decode returns a Resource and also has handles().
     */
    Bitmap decode(T source, int width, int height, Options options);
}
