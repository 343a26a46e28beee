// Stand-in for Glide: loads images (or video frames) into ImageViews, keeping decoded bitmaps in memory.
package com.td.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import com.td.common.glide.frame.FrameLoaderRegistrar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static volatile ImageLoader instance;

    private final Context context;
    final Registry registry = new Registry();
    final LruCache<Object, Bitmap> memoryCache = new LruCache<Object, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        ImageLoader loader = new ImageLoader(context);
        FrameLoaderRegistrar.registerComponents(context, loader, loader.registry);
        instance = loader;
    }

    /**
     * Ignores the context and makes a new manager on each call, unlike Glide, which returns a
     * manager tied to the context's lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(instance);
    }

    public static RequestManager with(View view) {
        return new RequestManager(instance);
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }
}
