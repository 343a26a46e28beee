// Stand-in for Glide's MultiModelLoaderFactory: passed to each ModelLoaderFactory.build.
package com.td.common.glide.load.model;

public class MultiModelLoaderFactory {
}
