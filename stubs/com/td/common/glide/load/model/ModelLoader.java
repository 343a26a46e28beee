// Stand-in for Glide's ModelLoader: gives the fetcher of a model's data.
package com.td.common.glide.load.model;

import com.td.common.glide.load.Key;
import com.td.common.glide.load.Options;
import java.util.concurrent.Callable;

public interface ModelLoader<Model, Data> {
    LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

    boolean handles(Model model);

    class LoadData<Data> {
        public final Callable<Data> fetcher;

        public LoadData(Key sourceKey, Callable<Data> fetcher) {
            // sourceKey is dropped here; Glide keeps it on LoadData.
            this.fetcher = fetcher;
        }
    }
}
