/*
 * Turns the NoHttp string listener into three outcomes. Transport failures go to onRequestFailed,
 * replies with an HTTP status other than 200 go to onCodeError, and only status 200 reaches
 * onRequestSucceed; onStart and onFinish do nothing.
 */
package com.td.core.http

import com.td.common.nohttp.rest.OnResponseListener
import com.td.common.nohttp.rest.Response

abstract class BaseHttpCallback : OnResponseListener<String> {
    override fun onStart(what: Int) {
    }


    override fun onFailed(what: Int, response: Response<String>?) {
        onRequestFailed(what, response)
    }

    override fun onFinish(what: Int) {

    }

    override fun onSucceed(what: Int, response: Response<String>) {
        if (response.responseCode() != 200) {
            onCodeError(what, response)
            return
        }
        onRequestSucceed(what, response)
    }


    abstract fun onRequestSucceed(what: Int, response: Response<String>?)
    abstract fun onCodeError(what: Int, response: Response<String>?)
    abstract fun onRequestFailed(what: Int, response: Response<String>?)
}
