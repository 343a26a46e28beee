// Stand-in for Glide's BitmapPool: hands out bitmaps for transformations.
package com.td.common.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public class BitmapPool {
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // Always allocates a new bitmap; Glide's pool may hand back a recycled one.
        return Bitmap.createBitmap(width, height, config);
    }
}
