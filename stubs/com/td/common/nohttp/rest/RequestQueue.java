// Stand-in for NoHttp's RequestQueue: runs requests on a pool, answers on the main looper.
package com.td.common.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.td.common.nohttp.able.Cancelable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "NoHttp");
        t.setDaemon(true);
        return t;
    });

    /** A request canceled before its answer is delivered calls nothing back. */
    public Cancelable add(int what, StringRequest request, OnResponseListener<String> listener) {
        pool.execute(() -> {
            if (request.isCanceled()) return;
            Response<String> response = request.perform();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (request.isCanceled()) return;
                // Here onStart arrives with the result, not as the request starts as in NoHttp.
                listener.onStart(what);
                if (response.responseCode() == 0) listener.onFailed(what, response);
                else listener.onSucceed(what, response);
                listener.onFinish(what);
            });
        });
        return request;
    }
}
