// Stand-in for Glide's Registry: the model loaders and decoders for models other than URLs.
package com.td.common.glide;

import android.graphics.Bitmap;
import com.td.common.glide.load.Options;
import com.td.common.glide.load.ResourceDecoder;
import com.td.common.glide.load.model.ModelLoader;
import com.td.common.glide.load.model.ModelLoaderFactory;
import com.td.common.glide.load.model.MultiModelLoaderFactory;
import java.util.HashMap;
import java.util.Map;

public class Registry {
    private final Map<Class<?>, ResourceDecoder<?>> decoders = new HashMap<>();
    private final Map<Class<?>, ModelLoader<?, ?>> loaders = new HashMap<>();

    public <Data> void add(Class<Data> dataClass, ResourceDecoder<Data> decoder) {
        decoders.put(dataClass, decoder);
    }

    /**
     * Keeps one loader per model class, built at once, and a later call replaces it, unlike Glide,
     * which appends factories to a list.
     */
    public <Model, Data> void append(Class<Model> modelClass, Class<Data> dataClass,
                                     ModelLoaderFactory<Model, Data> factory) {
        loaders.put(modelClass, factory.build(new MultiModelLoaderFactory()));
    }

    @SuppressWarnings("unchecked")
    Bitmap load(Object model, int width, int height, Options options) throws Exception {
        ModelLoader<Object, Object> loader = (ModelLoader<Object, Object>) loaders.get(model.getClass());
        if (loader == null || !loader.handles(model)) throw new IllegalArgumentException("No loader for " + model);
        Object data = loader.buildLoadData(model, width, height, options).fetcher.call();
        return ((ResourceDecoder<Object>) decoders.get(data.getClass())).decode(data, width, height, options);
    }
}
