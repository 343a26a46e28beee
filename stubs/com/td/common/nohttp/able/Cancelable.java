// Stand-in for NoHttp's Cancelable.
package com.td.common.nohttp.able;

public interface Cancelable {
    void cancel();
}
