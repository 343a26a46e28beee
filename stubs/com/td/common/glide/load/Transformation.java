// Stand-in for Glide's Transformation: changes a decoded resource.
package com.td.common.glide.load;

import com.td.common.glide.load.engine.bitmap_recycle.BitmapPool;

public interface Transformation<T> extends Key {
    T transform(BitmapPool pool, T toTransform, int outWidth, int outHeight);
}
