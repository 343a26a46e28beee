// Stand-in for Glide's RequestManager: starts requests with its default options.
package com.td.common.glide;

import com.td.common.glide.request.RequestOptions;

public class RequestManager {
    private final ImageLoader loader;
    private RequestOptions defaults = new RequestOptions();

    RequestManager(ImageLoader loader) {
        this.loader = loader;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        // Replaces the defaults, unlike Glide, which merges them into the current ones.
        defaults = options;
        return this;
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(loader, model).apply(defaults);
    }
}
