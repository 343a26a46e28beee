// Stand-in for NoHttp's Response: status (0 when no answer came), body and request.
package com.td.common.nohttp.rest;

public final class Response<T> {

    private final StringRequest request;
    private final int code;
    private final T body;

    Response(StringRequest request, int code, T body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }

    public int responseCode() {
        return code;
    }

    public T get() {
        return body;
    }

    public StringRequest request() {
        return request;
    }
}
