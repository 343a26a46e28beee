/*
 * Wraps the NoHttp library so callers can send a JSON POST, either queued or blocking, or a GET
 * without setting NoHttp up first. Each call runs ensureInit, which on first use initializes
 * NoHttp with three retries. It takes the Context from the caller or, if that is null, from
 * AppContextHolder, and later calls skip it through the volatile initialized flag. Queued requests
 * are added with what 0 and answer through the given callback.
 */
package com.td.core.http

import android.content.Context
import com.td.common.nohttp.InitializationConfig
import com.td.common.nohttp.Logger
import com.td.common.nohttp.NoHttp
import com.td.common.nohttp.RequestMethod
import com.td.common.nohttp.able.Cancelable
import com.td.common.nohttp.rest.Response
import com.td.common.nohttp.rest.StringRequest
import com.td.common.nohttp.rest.SyncRequestExecutor
import com.td.core.constants.TDConst
import com.td.core.context.AppContextHolder
import org.json.JSONObject

/**
 * 简化 NoHttp 调用的辅助工具类
 */
object TDHttpHelper {

    private const val TAG = "TDHttpHelper"

    @Volatile
    private var initialized = false

    /**
     * HTTP 初始化所需信息的接口。
     */
    public interface HttpInitInfo {
        /**
         * When true, init turns on NoHttp logging under the tag TDHttpHelper.
         */
        val isDebug: Boolean
        val applicationContext: Context
    }

    private fun ensureInit(context: Context? = null) {
        if (initialized) return
        init(ContextHttpInitInfo(context))
    }

    fun init(info: HttpInitInfo) {
        // Once the flag is set, later init calls do nothing, so a second HttpInitInfo with another
        // context or debug value is ignored.
        if (initialized) return
        val config = InitializationConfig.newBuilder(info.applicationContext)
            .retry(3)
            .build()
        if (info.isDebug) {
            Logger.setDebug(true)
            Logger.setTag(TAG)
        }
        NoHttp.initialize(config)
        initialized = true
    }

    /**
     * 发起一个默认使用 JSON 请求体的 POST 请求。
     * 该方法会在内部对 Context 进行判定：如果传入 Context 为 null，则尝试使用 AppContextHolder
     */
    fun postJson(
        url: String,
        params: Map<String, Any>,
        pCallback: JsonResponseCallback,
        context: Context? = null
    ): Cancelable {
        ensureInit(context)
        val request = StringRequest(url, RequestMethod.POST)
        request.setDefineRequestBodyForJson(JSONObject(params))
        // The returned Cancelable lets a caller drop the request, as SettingManager does on
        // timeout.
        return NoHttp.getRequestQueueInstance().add(0, request, pCallback)
    }

    /**
     * 同步发起一个默认使用 JSON 请求体的 POST 请求。
     * 该方法会在内部对 Context 进行判定：如果传入 Context 为 null，则尝试使用 AppContextHolder
     */
    fun postJsonSync(url: String, params: Map<String, Any>, context: Context? = null): Response<String> {
        ensureInit(context)
        val request = StringRequest(url, RequestMethod.POST)
        request.setDefineRequestBodyForJson(JSONObject(params))
        // Blocks the calling thread, so it must not run on the main thread.
        return SyncRequestExecutor.INSTANCE.execute(request)
    }

    /**
     * 发起一个 GET 请求。
     */
    fun getAsync(
        url: String,
        params: Map<String, Any>?,
        pCallback: BaseHttpCallback,
        context: Context? = null
    ) {
        ensureInit(context)
        val request = StringRequest(url, RequestMethod.GET)
        params?.let {
            // Each map entry is added to the request; a null map sends the GET with no extra
            // parameters.
            request.add(it)
        }
        NoHttp.getRequestQueueInstance().add(0, request, pCallback)
    }

    private class ContextHttpInitInfo(private val context: Context?) : HttpInitInfo {
        override val isDebug: Boolean
            get() = TDConst.isInitialized()

        override val applicationContext: Context
            get() = context ?: AppContextHolder.getApplication()
    }
}
