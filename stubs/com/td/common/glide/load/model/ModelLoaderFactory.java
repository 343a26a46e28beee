// Stand-in for Glide's ModelLoaderFactory: builds a ModelLoader for the Registry.
package com.td.common.glide.load.model;

public interface ModelLoaderFactory<Model, Data> {
    ModelLoader<Model, Data> build(MultiModelLoaderFactory multiFactory);

    void teardown();
}
