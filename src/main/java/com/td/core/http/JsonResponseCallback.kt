/*
 * Unwraps the platform's JSON reply envelope before subclasses see it. A non-200 status, a
 * non-zero code field or a body that is not JSON goes to onCodeError, and a transport failure goes
 * to onRequestFailed. On success, only the data field is delivered, as a string.
 */
package com.td.core.http

import com.td.common.nohttp.rest.OnResponseListener
import com.td.common.nohttp.rest.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 针对平台接口返回 JSON 结构封装后的简化回调。
 */
abstract class JsonResponseCallback : OnResponseListener<String> {

    override fun onStart(what: Int) {
    }

    override fun onFailed(what: Int, response: Response<String>?) {
        onRequestFailed(what, response)
    }

    override fun onFinish(what: Int) {

    }

    override fun onSucceed(what: Int, response: Response<String>) {
        val responseCode = response.responseCode()
        val responseBody = response.get()
        if (responseCode != 200) {
            onCodeError(what, response)
            return
        }
        val url = response.request().url()
        // Bid replies skip the envelope: the raw body goes to onRequestSucceed unparsed, so a bid
        // call never reaches onCodeError through the code field.
        if (url.contains("/sdk/bid")) {
            onRequestSucceed(what, response.get())
            return
        }
        try {
            val json = JSONObject(responseBody)
            val code = json.optInt("code")
            val msg = json.optString("message")
            val data = json.optString("data")

            // A body without a code field reads as 0 through optInt, so it counts as success.
            if (code == 0) {
                onRequestSucceed(what, data)
            } else {
                onCodeError(what, response)
            }
        } catch (e: JSONException) {
            onCodeError(what, response)
            e.printStackTrace()
        }
    }


    abstract fun onRequestSucceed(what: Int, data: String)
    abstract fun onCodeError(what: Int, response: Response<String>?)
    abstract fun onRequestFailed(what: Int, response: Response<String>?)
}
