// Stand-in for Glide's BitmapTransformation: a Transformation of bitmaps.
package com.td.common.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import com.td.common.glide.load.Transformation;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
}
