// Stand-in for Glide's RequestBuilder: loads one model in the background and sets it on the main looper.
package com.td.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.td.common.glide.load.Options;
import com.td.common.glide.load.Transformation;
import com.td.common.glide.load.engine.bitmap_recycle.BitmapPool;
import com.td.common.glide.request.RequestOptions;
import com.td.server.ServerRedirect;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class RequestBuilder {
    private final ImageLoader loader;
    private final Object model;
    private final Options options = new Options();
    private Transformation<Bitmap> transformation;

    RequestBuilder(ImageLoader loader, Object model) {
        this.loader = loader;
        this.model = model;
    }

    public RequestBuilder apply(RequestOptions requestOptions) {
        if (requestOptions.frame != null) options.frame = requestOptions.frame;
        if (requestOptions.transformation != null) transformation = requestOptions.transformation;
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        // Reads the view's current size, which is 0 by 0 before layout, unlike Glide, which waits
        // for the view to be measured.
        load(view.getWidth(), view.getHeight(), view);
    }

    public void preload() {
        load(0, 0, null);
    }

    /** A failed load leaves the view as it is. */
    private void load(int width, int height, ImageView view) {
        // The key leaves out the size, unlike Glide's memory cache key, so a bitmap decoded for
        // one size is reused for any other.
        Object key = Arrays.asList(model, options.frame, transformation);
        ImageLoader.EXECUTOR.execute(() -> {
            Bitmap bitmap = loader.memoryCache.get(key);
            if (bitmap == null) {
                try {
                    bitmap = decode(width, height);
                } catch (Exception e) {
                    return;
                }
                loader.memoryCache.put(key, bitmap);
            }
            Bitmap result = bitmap;
            if (view != null) new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(result));
        });
    }

    private Bitmap decode(int width, int height) throws Exception {
        Bitmap bitmap = model instanceof String ? download((String) model)
                : loader.registry.load(model, width, height, options);
        if (bitmap == null) throw new IOException("Cannot decode " + model);
        return transformation == null ? bitmap : transformation.transform(new BitmapPool(), bitmap, width, height);
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerRedirect.url(url)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }
}
