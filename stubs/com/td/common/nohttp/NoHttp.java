// Stand-in for NoHttp: holds the config and the one request queue.
package com.td.common.nohttp;

import com.td.common.nohttp.rest.RequestQueue;

public final class NoHttp {

    private static InitializationConfig config = InitializationConfig.newBuilder(null).build();
    private static final RequestQueue queue = new RequestQueue();

    public static void initialize(InitializationConfig config) {
        NoHttp.config = config;
    }

    public static int getRetry() {
        return config.retry;
    }

    public static RequestQueue getRequestQueueInstance() {
        return queue;
    }
}
