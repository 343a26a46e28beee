// Stand-in for NoHttp's RequestMethod.
package com.td.common.nohttp;

public enum RequestMethod {
    /**
     * Only GET and POST here; NoHttp also has PUT, DELETE, HEAD and others.
     */
    GET, POST
}
