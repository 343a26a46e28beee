// Stand-in for NoHttp's SyncRequestExecutor: runs a request on the calling thread.
package com.td.common.nohttp.rest;

public enum SyncRequestExecutor {
    INSTANCE;

    public Response<String> execute(StringRequest request) {
        return request.perform();
    }
}
